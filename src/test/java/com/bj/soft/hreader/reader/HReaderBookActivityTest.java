package com.bj.soft.hreader.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.bj.soft.hreader.bean.QReaderBookLastRead;
import com.bj.soft.hreader.db.HReaderTableBookShelf;
import com.bj.soft.hreader.db.HReaderTableLastRead;
import com.bj.soft.hreader.utils.HReaderPATH;
import com.tendcloud.tenddata.TCAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The reader on book 1001: chapters 1 and 2 on disk (a few pages each), chapter 3 not. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HReaderBookActivityTest {

	/**
	 * Same book and chapter list as HReaderChapListActivityTest, whose write helper lays out the
	 * files.
	 */
	static final String BOOK = HReaderChapListActivityTest.BOOK;

	private ActivityController<HReaderBookActivity> mController;
	private HReaderBookActivity mActivity;

	/** Keeps the text the page is drawn with. */
	private static class TextCanvas extends Canvas {
		final List<String> texts = new ArrayList<String>();

		TextCanvas(Bitmap bitmap) {
			super(bitmap);
		}

		@Override
		public void drawText(String text, float x, float y, Paint paint) {
			texts.add(text);
			super.drawText(text, x, y, paint);
		}
	}

	/**
	 * Twelve long paragraphs, each indented by eight spaces, give several pages. The name tells
	 * the chapters apart.
	 */
	static String chapter(String name) {
		StringBuilder sb = new StringBuilder();
		for (int i = 1; i <= 12; i++) {
			sb.append("        ").append(name).append("第").append(i).append("段。青石镇的雨总是下得很慢，像是怕惊醒了河边的柳树，老周的茶馆开在桥头。\n");
		}
		return sb.toString();
	}

	@Before
	public void setUp() throws Exception {
		// Storage is reported mounted before any chapter path is built or written.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		HReaderChapListActivityTest.write(HReaderPATH.getChapListPath(BOOK), HReaderChapListActivityTest.CHAP_LIST);
		HReaderChapListActivityTest.write(HReaderBookInfoUtils.getChapterFilePath(BOOK, "1"), chapter("一"));
		HReaderChapListActivityTest.write(HReaderBookInfoUtils.getChapterFilePath(BOOK, "2"), chapter("二"));
	}

	private void open(int chapId, String chapName, int offset) {
		Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
		HReaderBookActivity.startActivity(launcher, HReaderChapListActivityTest.bookInfo(), BOOK, chapId, chapName, offset);
		Intent intent = shadowOf(launcher).getNextStartedActivity();
		// setup() runs through resume, so the first page is already laid out.
		mController = Robolectric.buildActivity(HReaderBookActivity.class, intent).setup();
		mActivity = mController.get();
	}

	private HReaderBookFactory factory() {
		// Private fields are read by name, so renaming them breaks these tests.
		return ReflectionHelpers.getField(mActivity, "mBookFactory");
	}

	private TextCanvas textCanvas(String field) {
		TextCanvas canvas = new TextCanvas(HReaderStyleUtils.getCurPageBitmap(0, 0));
		// The activity's canvas is swapped out, so only draws made after this call are recorded.
		ReflectionHelpers.setField(mActivity, field, canvas);
		return canvas;
	}

	private void key(int keyCode) {
		mActivity.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
	}

	/** A touch from xPart to toPart of the width (the same for a tap). */
	private void touch(float xPart, float toPart) {
		View view = mActivity.getWindow().getDecorView();
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, view.getWidth() * xPart, 200, 0));
		// A tap sends only DOWN and UP at the same x. A drag adds a MOVE. y is fixed at 200.
		if (toPart != xPart) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, view.getWidth() * toPart, 200, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, view.getWidth() * toPart, 200, 0));
	}

	private int chapId() {
		return (Integer) ReflectionHelpers.getField(mActivity, "mChapId");
	}

	@Test
	public void opensFullScreenAndTurnsPagesByTapAndKey() {
		open(1, "第一章 雨中的茶馆", 0);
		assertTrue((mActivity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		Object[] event = TCAgent.EVENTS.get(TCAgent.EVENTS.size() - 1);
		assertEquals(BOOK, ((Map<?, ?>) event[2]).get("bookid"));

		HReaderBookFactory factory = factory();
		// Where page 1 ends is where page 2 must begin.
		int firstEnd = factory.getBufEnd();
		assertTrue(firstEnd > 0);
		TextCanvas next = textCanvas("mNextPageCanvas");
		TextCanvas cur = textCanvas("mCurPageCanvas");
		// The last page begins beyond page 1's end, so there are at least three pages for the drag
		// below.
		assertTrue(factory.getPageLastBegin() > firstEnd); // three pages or more

		touch(0.9f, 0.9f); // right: next page
		assertEquals(firstEnd, factory.getBufBegin());
		assertTrue(next.texts.toString(), next.texts.contains("第一章 雨中的茶馆"));
		String footer = null;
		for (String text : next.texts) {
			// Keeps the last text ending in "页", e.g. "2/5页".
			if (text.endsWith("页")) {
				footer = text;
			}
		}
		assertNotNull(next.texts.toString(), footer);
		assertTrue(footer, footer.startsWith("2/"));

		int secondEnd = factory.getBufEnd();
		touch(0.9f, 0.4f); // a drag from the right: next page
		assertEquals(secondEnd, factory.getBufBegin());
		key(KeyEvent.KEYCODE_VOLUME_UP); // previous page
		assertEquals(firstEnd, factory.getBufBegin());
		cur.texts.clear();
		touch(0.1f, 0.1f); // left: previous page
		assertEquals(0, factory.getBufBegin());
		// substring(2) drops the leading "2/". With "2/5页" this expects "1/5页" on the current
		// page.
		assertTrue(cur.texts.toString(), cur.texts.contains("1/" + footer.substring(2)));

		touch(0.5f, 0.5f); // middle: the chapter list at this chapter
		Intent intent = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(HReaderChapListActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getExtras().getInt("chapid"));
	}

	@Test
	public void firstPageOfChapterOneToastsAndLastPageMovesToTheNextChapter() {
		open(1, "第一章 雨中的茶馆", 0);
		key(KeyEvent.KEYCODE_VOLUME_UP);
		assertEquals("已经是第一页", ShadowToast.getTextOfLatestToast());

		// An offset past the end lands on the chapter's last page.
		open(1, "第一章 雨中的茶馆", 100000); // past the end: its last page
		int lastBegin = factory().getPageLastBegin();
		assertEquals(lastBegin, factory().getBufBegin());
		key(KeyEvent.KEYCODE_VOLUME_DOWN);
		assertEquals(2, chapId());
		assertEquals(0, factory().getBufBegin());
		// Crossing into chapter 2 updates the last-read row immediately.
		QReaderBookLastRead lastRead = HReaderTableLastRead.query(BOOK);
		assertEquals(2, lastRead.mChapId);

		// Going back across a chapter border opens the previous chapter at its last page, not its
		// first.
		key(KeyEvent.KEYCODE_VOLUME_UP); // back to chapter 1, at its last page
		assertEquals(1, chapId());
		assertEquals(lastBegin, factory().getBufBegin());
	}

	@Test
	public void nextChapterNotOnDiskOpensTheListAndTheEndOfTheLastChapterTheDialog() throws Exception {
		open(2, "第二章", 100000);
		// Chapter 3 is not on disk, so the reader hands over to the list at chapter 3 and
		// finishes.
		key(KeyEvent.KEYCODE_VOLUME_DOWN);
		Intent intent = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(HReaderChapListActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(3, intent.getExtras().getInt("chapid"));
		assertTrue(mActivity.isFinishing());

		HReaderChapListActivityTest.write(HReaderBookInfoUtils.getChapterFilePath(BOOK, "3"), chapter("三"));
		// Once chapter 3 exists it is the list's last chapter, so paging past its end shows the
		// dialog.
		open(3, "第三章", 100000);
		key(KeyEvent.KEYCODE_VOLUME_DOWN);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("该书已阅读到最后一页,去看看其它图书吧！", shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void pauseStoresTheChapterAndOffset() {
		HReaderTableBookShelf.insert(HReaderChapListActivityTest.bookInfo());
		open(2, "第二章", 0);
		// Moves one page off offset 0, so a stored offset of 0 could not pass by chance.
		key(KeyEvent.KEYCODE_VOLUME_DOWN);
		int offset = factory().getBufBegin();
		assertTrue(offset > 0);
		// Pause must store the last-read row and the shelf chapter and release the wake lock.
		mController.pause();
		QReaderBookLastRead lastRead = HReaderTableLastRead.query(BOOK);
		assertEquals(2, lastRead.mChapId);
		assertEquals(offset, lastRead.mLastOffSet);
		assertEquals(2, HReaderTableBookShelf.query(BOOK).mChapIdlast);
		assertTrue(!ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void reopeningAChapterLeavesNoFileOpen() {
		open(1, "第一章 雨中的茶馆", 0);
		String path = HReaderBookInfoUtils.getChapterFilePath(BOOK, "1");
		// Counts open descriptors through /proc/self/fd. Twenty reopens may add fewer than five
		// for other causes.
		int before = new File("/proc/self/fd").list().length;
		for (int i = 0; i < 20; i++) {
			assertTrue(factory().openBookFile(path, 0, true));
		}
		int after = new File("/proc/self/fd").list().length;
		assertTrue(before + " -> " + after, after - before < 5);
	}

	/** Pages of one-line paragraphs, laid out with no page table. */
	@Test
	public void withoutComputedPagesThePageDrawsAndTurnsBackToTheSameStart() throws Exception {
		StringBuilder sb = new StringBuilder();
		for (int i = 1; i <= 60; i++) {
			sb.append("第").append(i).append("行。\n");
		}
		String path = HReaderBookInfoUtils.getChapterFilePath(BOOK, "9");
		HReaderChapListActivityTest.write(path, sb.toString());
		open(1, "第一章 雨中的茶馆", 0);
		// A separate 480x800 factory, independent of the one the activity holds.
		HReaderBookFactory factory = new HReaderBookFactory(mActivity, 480, 800);
		factory.initBookPage();
		// The false flag takes the path without a page table that this test is about.
		assertTrue(factory.openBookFile(path, 0, false));
		TextCanvas canvas = new TextCanvas(HReaderStyleUtils.getCurPageBitmap(480, 800));
		factory.drawBitmap(canvas, true);
		assertTrue(canvas.texts.toString(), canvas.texts.contains("第1行。"));

		factory.nextPage();
		int second = factory.getBufBegin();
		String secondFirstLine = factory.getForeText();
		factory.nextPage();
		// Next then previous must return to the same start and the same first line.
		factory.prePage();
		assertEquals(second, factory.getBufBegin());
		assertEquals(secondFirstLine, factory.getForeText());
	}

	@Test
	public void nightModeDrawsThePageBlackWithTheNightFontColour() {
		HReaderStylePf.setReadNightMode(true);
		open(1, "第一章 雨中的茶馆", 0);
		Bitmap page = HReaderStyleUtils.getNextPageBitmap(0, 0);
		int night = mActivity.getResources().getColor(
				mActivity.getResources().getIdentifier("qreader_night_font_model", "color", mActivity.getPackageName()));
		// Every second pixel on both axes is sampled, so all is w*h/4, e.g. 96000 for 480x800.
		int black = 0;
		int text = 0;
		for (int x = 0; x < page.getWidth(); x += 2) {
			for (int y = 0; y < page.getHeight(); y += 2) {
				int p = page.getPixel(x, y);
				if (p == Color.BLACK) {
					black++;
				} else if (Math.abs(Color.red(p) - Color.red(night)) < 8 && Math.abs(Color.green(p) - Color.green(night)) < 8
						&& Math.abs(Color.blue(p) - Color.blue(night)) < 8) {
					text++;
				}
			}
		}
		int all = page.getWidth() * page.getHeight() / 4;
		assertTrue("black " + black + " of " + all, black > all * 0.7);
		assertTrue("text " + text, text > 100);
	}
}
