package com.bj.soft.hreader.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bj.soft.hreader.bean.QReaderBookInfo;
import com.bj.soft.hreader.bookstore.QReaderWebActivity;
import com.bj.soft.hreader.config.QReaderConstant;
import com.bj.soft.hreader.db.HReaderTableLastRead;
import com.bj.soft.hreader.download.HReaderBookDownloadCaches;
import com.bj.soft.hreader.utils.HReaderPATH;
import com.bj.soft.hreader.utils.HReaderResUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import bookserver.BookServer;

/** Chapter list of book 1001 (chapters 1, 2 free, 3 VIP on the stand-in), its fetch and pay flow. */
@RunWith(RobolectricTestRunner.class)
public class HReaderChapListActivityTest {

	/**
	 * Shared with HReaderBookActivityTest, so both use the same book and list.
	 */
	static final String BOOK = "1001";
	/**
	 * Chapters 1 and 2 have is_vip 0 and chapter 3 has is_vip 1, listed in ascending order.
	 */
	static final String CHAP_LIST = "{\"chapterinfo\":[{\"id\":1,\"title\":\"第一章 雨中的茶馆\",\"is_vip\":0},"
			+ "{\"id\":2,\"title\":\"第二章\",\"is_vip\":0},{\"id\":3,\"title\":\"第三章\",\"is_vip\":1}]}";

	private BookServer mServer;
	private Activity mLauncher;
	private HReaderChapListActivity mActivity;

	static void write(String path, String text) throws Exception {
		new File(path).getParentFile().mkdirs();
		Files.write(new File(path).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	static QReaderBookInfo bookInfo() {
		QReaderBookInfo bookInfo = new QReaderBookInfo();
		bookInfo.mBookId = BOOK;
		bookInfo.mBookName = "青石镇旧事";
		return bookInfo;
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		// Polls for up to 10 s, idling the main looper so posted results run. On timeout it
		// returns quietly and the caller's assert reports the failure.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	@Before
	public void setUp() throws Exception {
		// Port 0 takes a free port. The data folder is relative to the working directory.
		mServer = BookServer.start(0, new File("stubs/server/data"));
		// Must come before any URL is built or any page is opened.
		QReaderConstant.setServerURL(mServer.getBaseURL());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		write(HReaderPATH.getChapListPath(BOOK), CHAP_LIST);
		// Only chapter 1 is on disk by default. Tests add others as needed.
		write(HReaderBookInfoUtils.getChapterFilePath(BOOK, "1"), "第一章的内容\n");
		mLauncher = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		// DOWNLOADINGBOOK is static, so a leftover flag would make the next test show
		// "downloading".
		HReaderBookDownloadCaches.DOWNLOADINGBOOK.clear();
		mServer.stop();
	}

	private void open() {
		HReaderChapListActivity.startActivity(mLauncher, BOOK, 1, bookInfo());
		Intent intent = shadowOf(mLauncher).getNextStartedActivity();
		mActivity = Robolectric.buildActivity(HReaderChapListActivity.class, intent).setup().get();
	}

	private ListView listView() {
		return (ListView) mActivity.findViewById(HReaderResUtils.getIdByName(mActivity, "id", "listview"));
	}

	private TextView row(int position) {
		// A null convertView inflates a fresh row each time, so it reflects the adapter's current
		// state.
		View row = listView().getAdapter().getView(position, null, listView());
		return (TextView) row.findViewById(HReaderResUtils.getIdByName(mActivity, "id", "chapter_id"));
	}

	private boolean vipShown(int position) {
		View row = listView().getAdapter().getView(position, null, listView());
		return row.findViewById(HReaderResUtils.getIdByName(mActivity, "id", "iv_isvip")).getVisibility() == View.VISIBLE;
	}

	private void tap(int position) {
		listView().performItemClick(null, position, position);
	}

	@Test
	public void listShowsChaptersWithColoursVipMarkLastReadAndSortReversesIt() throws Exception {
		write(HReaderBookInfoUtils.getChapterFilePath(BOOK, "2"), "第二章的内容\n");
		HReaderTableLastRead.insertOrUpdate(BOOK, "", "第一章 雨中的茶馆", 1, 0);
		open();
		TextView total = (TextView) mActivity.findViewById(HReaderResUtils.getIdByName(mActivity, "id", "tv_total_chapter"));
		assertEquals("共3章", total.getText().toString());
		assertEquals("第一章 雨中的茶馆", row(0).getText().toString());
		// Last read, on disk and not on disk each get a different colour.
		assertEquals(Color.parseColor("#A0522D"), row(0).getCurrentTextColor()); // last read
		assertEquals(Color.parseColor("#3f3f3f"), row(1).getCurrentTextColor()); // on disk
		assertEquals(Color.parseColor("#999999"), row(2).getCurrentTextColor()); // not on disk
		assertFalse(vipShown(1));
		assertTrue(vipShown(2));

		mActivity.findViewById(HReaderResUtils.getIdByName(mActivity, "id", "iv_chapter_sort")).performClick();
		assertEquals("第三章", row(0).getText().toString());
		assertTrue(vipShown(0));
		assertEquals(Color.parseColor("#999999"), row(0).getCurrentTextColor());
		// The highlight follows chapter 1 to its new position after reversing, so it is tied to
		// the chapter, not the row.
		assertEquals(Color.parseColor("#A0522D"), row(2).getCurrentTextColor()); // the highlight follows chapter 1
	}

	@Test
	public void tappingAChapterOnDiskOpensTheReader() {
		open();
		tap(0);
		Intent intent = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(HReaderBookActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getExtras().getInt("chapid"));
		assertEquals(BOOK, intent.getExtras().getString("bookId"));
		assertTrue(mActivity.isFinishing());
	}

	@Test
	public void tappingAFreeChapterNotOnDiskFetchesItThenOpensTheReader() throws Exception {
		open();
		tap(1);
		// The fetch runs off the main thread, so the test waits for the started intent.
		waitFor(() -> shadowOf(mActivity).peekNextStartedActivity() != null);
		Intent intent = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(HReaderBookActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(2, intent.getExtras().getInt("chapid"));
		assertEquals("第二章", intent.getExtras().getString("chapname"));
		String text = new String(Files.readAllBytes(new File(HReaderBookInfoUtils.getChapterFilePath(BOOK, "2")).toPath()),
				StandardCharsets.UTF_8);
		// The fetched text is rewritten with an eight-space indent and line breaks.
		assertTrue(text, text.startsWith("        ") && text.contains("\n"));
		// After a fetch, the temporary cache file and the per-chapter flag are both gone.
		assertFalse(new File(HReaderBookInfoUtils.getChapterCacheFilePath(BOOK, "2")).exists());
		assertFalse(HReaderBookDownloadCaches.DOWNLOADINGBOOK.contains(BOOK + "_downloadChap"));
	}

	@Test
	public void tappingAVipChapterShowsTheServerMessageAndTheOrderPage() throws Exception {
		open();
		tap(2);
		waitFor(() -> shadowOf(mActivity).peekNextStartedActivity() != null);
		assertEquals("本章为VIP章节，请订购后阅读", ShadowToast.getTextOfLatestToast());
		Intent intent = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(QReaderWebActivity.class.getName(), intent.getComponent().getClassName());
		// The order URL carries the book and the VIP chapter tapped.
		assertTrue(intent.getStringExtra("url").startsWith(mServer.getBaseURL() + "/ucenter/order.html?bookId=1001&chapId=3"));
		assertFalse(new File(HReaderBookInfoUtils.getChapterFilePath(BOOK, "3")).exists());
	}

	@Test
	public void withNoNetworkAToastAndNoFetch() throws Exception {
		open();
		// No active network, so the tap must stop before any request.
		shadowOf((ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		tap(1);
		assertEquals("糟糕，网络有点不对劲，请检查网络是否连接", ShadowToast.getTextOfLatestToast());
		// The wait and idle catch any late fetch result that would still post an intent.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(mActivity).getNextStartedActivity());
		assertFalse(new File(HReaderBookInfoUtils.getChapterFilePath(BOOK, "2")).exists());
	}

	@Test
	public void aFetchAlreadyRunningForTheBookGivesDownloading() throws Exception {
		open();
		// A book-level flag stops the tap at once with one synchronous toast.
		HReaderBookDownloadCaches.DOWNLOADINGBOOK.add(BOOK); // the whole book is being fetched
		tap(1);
		assertEquals("下载中，请等待...", ShadowToast.getTextOfLatestToast());
		assertEquals(1, ShadowToast.shownToastCount());

		HReaderBookDownloadCaches.DOWNLOADINGBOOK.clear();
		// A chapter fetch is flagged under BOOK + "_downloadChap". Its toast arrives later, hence
		// waitFor.
		HReaderBookDownloadCaches.DOWNLOADINGBOOK.add(BOOK + "_downloadChap"); // a chapter of it is being fetched
		tap(1);
		waitFor(() -> ShadowToast.shownToastCount() == 2);
		assertEquals("下载中，请等待...", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(mActivity).getNextStartedActivity());
		assertFalse(new File(HReaderBookInfoUtils.getChapterFilePath(BOOK, "2")).exists());
	}
}
