package com.bj.soft.hreader.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class HReaderNightModeTest {

	@Test
	public void showNightModeAddsTheOverlayAndRemovesIt() {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		// The shadow lists every view added through this activity's window manager.
		ShadowWindowManagerImpl wm = Shadow.extract(act.getSystemService(Context.WINDOW_SERVICE));

		HReaderNightMode.getInstance(act).showNightMode(act, true);
		List<View> overlays = overlays(wm);
		assertEquals(1, overlays.size());
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) overlays.get(0).getLayoutParams();
		// Not touchable, so taps pass through the overlay to the page below.
		assertTrue((params.flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0);

		// Hiding must take the overlay out of the window manager, not leave it there.
		HReaderNightMode.getInstance(act).showNightMode(act, false);
		assertEquals(0, overlays(wm).size());
	}

	@Test
	public void aLaterActivityGetsTheOverlayOnItsOwnWindow() {
		// The first activity shows the overlay, hides it and is destroyed. Showing on a second
		// activity must then use that activity's context and window token, not the destroyed
		// one's.
		ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
		HReaderNightMode.getInstance(first.get()).showNightMode(first.get(), true);
		HReaderNightMode.getInstance(first.get()).showNightMode(first.get(), false);
		first.pause().stop().destroy();

		Activity second = Robolectric.buildActivity(Activity.class).setup().get();
		ShadowWindowManagerImpl wm = Shadow.extract(second.getSystemService(Context.WINDOW_SERVICE));
		HReaderNightMode.getInstance(second).showNightMode(second, true);
		View overlay = overlays(wm).get(0);
		assertSame(second, overlay.getContext());
		assertSame(second.getWindow().getAttributes().token,
				((WindowManager.LayoutParams) overlay.getLayoutParams()).token);
		HReaderNightMode.getInstance(second).showNightMode(second, false);
	}

	/** Window views that are the dimming overlay: a TextView of translucent black. */
	private static List<View> overlays(ShadowWindowManagerImpl wm) {
		// An overlay is a TextView with a ColorDrawable of 0xaa000000, which is ARGB black at
		// alpha 170 of 255. Other window views are skipped.
		List<View> found = new ArrayList<View>();
		for (View view : wm.getViews()) {
			if (view instanceof TextView && view.getBackground() instanceof ColorDrawable
					&& ((ColorDrawable) view.getBackground()).getColor() == 0xaa000000) {
				found.add(view);
			}
		}
		return found;
	}
}
