package com.bj.soft.hreader.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;

import com.bj.soft.hreader.config.QReaderConstant;
import com.bj.soft.hreader.utils.HReaderPATH;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import bookserver.BookServer;

/** Font download from the book server stand-in into the font folder, then loaded for the page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HReaderFontDownUtilsTest {

	/**
	 * One name serves as the path under /font/ on the local server, the file name in the font
	 * folder and the style passed to HReaderStyleUtils.
	 */
	private static final String FONT = HReaderStyleUtils.FONT_TYPE_CART_TOON;

	private BookServer mServer;
	private Activity mActivity;
	private String mUrl;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port, and getBaseURL reports the one bound. The data
		// folder path is relative to the working directory.
		mServer = BookServer.start(0, new File("stubs/server/data"));
		// Must come before mUrl is built, because mUrl reads the server URL back from here.
		QReaderConstant.setServerURL(mServer.getBaseURL());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		mActivity = Robolectric.buildActivity(Activity.class).setup().get();
		mUrl = QReaderConstant.getServerURL() + "/font/" + FONT;
	}

	@After
	public void tearDown() {
		// Each test starts its own server, so each must stop it to end its listener and threads.
		mServer.stop();
	}

	@Test
	public void downloadPutsTheFontInTheFontFolderAndThePageLoadsIt() throws Exception {
		// Counted down only after both starts, so no progress is recorded before the second start
		// has been tried.
		final CountDownLatch secondStartDone = new CountDownLatch(1);
		// A synchronized list and an atomic counter, because the callbacks may run on a thread
		// other than the test's.
		final List<Integer> percents = Collections.synchronizedList(new ArrayList<Integer>());
		final AtomicInteger finished = new AtomicInteger();
		HReaderFontDownUtils.FontDownCallback callback = new HReaderFontDownUtils.FontDownCallback() {
			@Override
			public void downPencet(int pencent) {
				try {
					secondStartDone.await(10, TimeUnit.SECONDS); // hold the download until the second start is tried
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
				percents.add(pencent);
			}

			@Override
			public void downFinish() {
				finished.incrementAndGet();
			}
		};
		HReaderFontDownUtils.downloadFontStyle(mActivity, mUrl, FONT, callback);
		// Same URL while the first download is unfinished. This call must only toast, and only one
		// finish may be counted below.
		HReaderFontDownUtils.downloadFontStyle(mActivity, mUrl, FONT, callback);
		assertEquals("正在下载中,请稍后", ShadowToast.getTextOfLatestToast());
		secondStartDone.countDown();
		long end = System.currentTimeMillis() + 10000;
		// Waits for the finish callback and for the in-progress mark to clear. It idles the main
		// looper so posted work runs, and after 10 s the asserts below report the failure.
		while ((finished.get() == 0 || HReaderFontDownUtils.isDownloading(mUrl)) && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertEquals(1, finished.get());
		assertFalse(HReaderFontDownUtils.isDownloading(mUrl));
		// A first value under 100 shows that progress was reported during the download, not only
		// at its end.
		assertTrue(percents.get(0) < 100);
		assertEquals(100, (int) percents.get(percents.size() - 1));
		File font = new File(HReaderPATH.getFontPath() + FONT);
		// The same length as the served file means the whole font was written, not a part of it.
		assertEquals(new File("stubs/server/data/font/" + FONT).length(), font.length());

		HReaderStyleUtils.setFontStyle(FONT);
		Typeface typeface = HReaderStyleUtils.getTypeface(HReaderStyleUtils.getFontStylePath(HReaderStyleUtils.getFontStyle()));
		assertNotSame(Typeface.DEFAULT, typeface);
		// a font not on disk falls back to the default
		assertSame(Typeface.DEFAULT, HReaderStyleUtils.getTypeface(HReaderStyleUtils.getFontStylePath(HReaderStyleUtils.FONT_TYPE_BLACK)));
	}

	@Test
	public void aFailedDownloadInstallsNothingAndCanBeStartedAgain() throws Exception {
		String url = QReaderConstant.getServerURL() + "/font/none.ttf";
		// A null callback must be accepted. The server has no such file and answers 404.
		HReaderFontDownUtils.downloadFontStyle(mActivity, url, "none.ttf", null);
		long end = System.currentTimeMillis() + 10000;
		// Polls only the in-progress mark, for at most 10 s.
		while (HReaderFontDownUtils.isDownloading(url) && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertFalse(HReaderFontDownUtils.isDownloading(url));
		// A failed download leaves no file under the font name.
		assertFalse(new File(HReaderPATH.getFontPath() + "none.ttf").exists());
	}

	@Test
	public void noNetworkToastsAndStartsNothing() {
		// A null active network reads as no connection, and the check must come before any
		// download starts.
		shadowOf((ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		HReaderFontDownUtils.downloadFontStyle(mActivity, mUrl, FONT, null);
		assertEquals("网络未连接", ShadowToast.getTextOfLatestToast());
		assertFalse(HReaderFontDownUtils.isDownloading(mUrl));
	}
}
