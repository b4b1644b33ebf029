package com.bj.soft.hreader.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bj.soft.hreader.config.QReaderConstant;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import bookserver.BookServer;

/**
 * Starts the app as a launcher would: the book server stand-in on 127.0.0.1, the server setting
 * pointed at it, then the manifest's launcher activity. Prints what the shelf shows and saves a
 * screenshot to target/shelf.png. Left out of the default test run; run it with -Dtest=QReaderStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QReaderStart {

	@Test
	public void start() throws Exception {
		// Port 0 picks a free port. The finally block stops the server even if start-up fails.
		BookServer server = BookServer.start(0, new File("stubs/server/data"));
		try {
			QReaderConstant.setServerURL(server.getBaseURL());
			Context ctx = RuntimeEnvironment.getApplication();
			Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
			// The class comes from the manifest's launch intent, so renaming the launcher needs no
			// change here.
			Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
			// The launch intent is passed through, so the activity sees what a launcher would
			// send.
			Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
			View root = activity.getWindow().getDecorView();
			System.out.println("Started " + launcher.getSimpleName() + " against " + server.getBaseURL());
			print(root);
			// The decor view has no real window size here. It is measured and laid out at a fixed
			// 480×800 before it can be drawn.
			root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 480, 800);
			Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			File png = new File("target/shelf.png");
			png.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(png);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("Screenshot: " + png.getAbsolutePath());
		} finally {
			server.stop();
		}
	}

	private static void print(View view) {
		// Hidden views and their whole subtrees are skipped.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Only text views with non-empty text are printed, indented two spaces.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i));
			}
		}
	}
}
