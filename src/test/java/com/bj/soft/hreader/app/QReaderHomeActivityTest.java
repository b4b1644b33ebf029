package com.bj.soft.hreader.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bj.soft.hreader.bean.QReaderBookInfo;
import com.bj.soft.hreader.bitmap.QReaderBitmapLruCache;
import com.bj.soft.hreader.bookstore.QRSearchWebActivity;
import com.bj.soft.hreader.bookstore.QReaderJavascript;
import com.bj.soft.hreader.bookstore.QReaderWebActivity;
import com.bj.soft.hreader.config.QReaderConfig;
import com.bj.soft.hreader.config.QReaderConstant;
import com.bj.soft.hreader.db.HReaderTableBookShelf;
import com.bj.soft.hreader.db.HReaderTableLastRead;
import com.bj.soft.hreader.reader.HReaderBookActivity;
import com.bj.soft.hreader.reader.HReaderBookInfoUtils;
import com.bj.soft.hreader.reader.HReaderChapListActivity;
import com.bj.soft.hreader.setting.HReaderSettingAct;
import com.bj.soft.hreader.utils.HReaderMD5;
import com.bj.soft.hreader.utils.HReaderPATH;
import com.bj.soft.hreader.utils.HReaderResUtils;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import bookserver.BookServer;

/**
 * Each test gets a fresh book server on a free port and a newly set-up home activity. tearDown
 * stops the server.
 */
@RunWith(RobolectricTestRunner.class)
public class QReaderHomeActivityTest {

	private BookServer server;
	private ActivityController<QReaderHomeActivity> controller;
	private QReaderHomeActivity activity;

	@Before
	public void setUp() throws Exception {
		// Storage must report mounted before the activity is built. The first test expects the
		// cover folder to exist.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Port 0 picks any free port, so the base URL must be read back from the server.
		server = BookServer.start(0, new File("stubs/server/data"));
		// The server URL is set before the activity exists, so every request it makes goes to this
		// server.
		QReaderConstant.setServerURL(server.getBaseURL());
		controller = Robolectric.buildActivity(QReaderHomeActivity.class).setup();
		activity = controller.get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void launchIntentStartsShelfWhoseEntriesOpenTheirPages() {
		Context ctx = RuntimeEnvironment.getApplication();
		Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
		// The manifest's launcher entry must stay on QReaderHomeActivity.
		assertEquals(QReaderHomeActivity.class.getName(), launch.getComponent().getClassName());
		assertTrue(new File(HReaderPATH.getCoverDir()).isDirectory());

		String base = server.getBaseURL();
		Intent next = clickAndGetStarted("bookshelf_tv_bookstore");
		assertEquals(QReaderWebActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(base + "/ucenter/bookstore/index.html", next.getStringExtra("url"));
		next = clickAndGetStarted("bookshelf_tv_search");
		assertEquals(QRSearchWebActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(base + "/ucenter/bookstore/search.html", next.getStringExtra("url"));
		next = clickAndGetStarted("bookshelf_tv_setting");
		assertEquals(HReaderSettingAct.class.getName(), next.getComponent().getClassName());

		// 返回键结束应用：关闭数据库并结束进程（Robolectric 只记下被结束的进程）
		activity.onBackPressed();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		// Exit has closed the database.
		assertNull(QReaderApplication.mHReaderDB);
		// The test process lives on: open the database again for Robolectric's onTerminate.
		((QReaderApplication) activity.getApplication()).initApplication();
	}

	@Test
	public void booksFromTheBridgeShowThreeToARowAndOnceEach() {
		// Four distinct books, then 1001 again. The duplicate gives the toast and no fifth entry.
		for (int i = 1; i <= 4; i++) {
			addBook("100" + i, "书" + i, "");
		}
		addBook("1001", "书1", "");
		assertEquals("已加入书架", ShadowToast.getTextOfLatestToast());
		reload();

		ListAdapter adapter = listView().getAdapter();
		// Three books per row: 4 books give 2 rows, and the second row shows only its first slot.
		assertEquals(2, adapter.getCount());
		assertEquals(4, HReaderTableBookShelf.queryAll().size());
		// Names go into a set because row order follows shelf order, not insertion order.
		HashSet<String> names = new HashSet<String>();
		View row1 = adapter.getView(0, null, listView());
		View row2 = adapter.getView(1, null, listView());
		for (int i = 1; i <= 3; i++) {
			names.add(text(row1, "bookshelf_tv_bookname" + i));
		}
		names.add(text(row2, "bookshelf_tv_bookname1"));
		assertEquals(View.VISIBLE, view(row2, "bookshelf_ll_item1").getVisibility());
		assertEquals(View.GONE, view(row2, "bookshelf_ll_item2").getVisibility());
		assertEquals(View.GONE, view(row2, "bookshelf_ll_item3").getVisibility());
		assertEquals(new HashSet<String>(Arrays.asList("书1", "书2", "书3", "书4")), names);
	}

	@Test
	public void aStoredBookReadsBackBothTypes() {
		QReaderBookInfo book = new QReaderBookInfo();
		book.mBookId = "2001";
		book.mBookType2 = "武侠";
		book.mBookType3 = "3";
		HReaderTableBookShelf.insert(book);
		// Both the single-row and the full query must read back both type columns.
		for (QReaderBookInfo read : Arrays.asList(HReaderTableBookShelf.query("2001"), HReaderTableBookShelf.queryAll().get(0))) {
			assertEquals("武侠", read.mBookType2);
			assertEquals("3", read.mBookType3);
		}
	}

	@Test
	public void coverServedByTheServerLandsInTheCoverFolderAndOnItsView() throws Exception {
		addBook("1002", "青石", "");
		reload();
		View row = listView().getAdapter().getView(0, null, listView());
		final ImageView cover = (ImageView) view(row, "bookshelf_iv_cover1");
		// The expected file is the cover folder plus the MD5 of the server's cover URL for 1002.
		final File file = new File(HReaderPATH.getCoverDir() + HReaderMD5.getMD5(server.getBaseURL() + "/cover/1002.png"));
		// The cover loads asynchronously, so the looper is drained until the view holds a bitmap.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return cover.getDrawable() instanceof BitmapDrawable;
			}
		});
		assertTrue(file.length() > 0);
	}

	@Test
	public void coverCacheTakesANewCoverAfterARemoveAndLetsDroppedCoversBeFreed() throws Exception {
		QReaderBitmapLruCache cache = QReaderBitmapLruCache.getInstance();
		String path = HReaderPATH.getCoverDir() + "cached";
		Bitmap old = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		cache.put(path, old);
		// A put after remove under the same path must store the new bitmap, not keep the old one.
		cache.remove(path);
		Bitmap fresh = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		cache.put(path, fresh);
		assertSame(fresh, cache.get(path));

		// Evicted while the path is still held: the cover can still be freed.
		cache.recycle();
		old = null;
		fresh = null;
		// Collection timing is not guaranteed, so gc is retried up to 50 times 10 ms apart (about
		// 0.5 s).
		for (int i = 0; i < 50 && cache.get(path) != null; i++) {
			System.gc();
			Thread.sleep(10);
		}
		assertNull(cache.get(path));
	}

	@Test
	public void longPressThenConfirmRemovesRowsAndFilesOnlyWithTheSwitchOn() throws Exception {
		addBook("1001", "书1", "");
		addBook("1002", "书2", "");
		for (String id : new String[] { "1001", "1002" }) {
			HReaderTableLastRead.insertOrUpdate(id, "", "", 1, 0);
			writeFile(HReaderPATH.getChapListPath(id), "{}");
		}
		reload();

		// The first removal runs with the switch off and the second with it on, so exactly one
		// book's folder must remain. Both last-read rows go either way.
		QReaderConfig.setDeleteBookRes(false);
		removeFirstBook();
		QReaderConfig.setDeleteBookRes(true);
		removeFirstBook();

		// An empty shelf table reads back as null, not an empty list.
		assertNull(HReaderTableBookShelf.queryAll());
		assertEquals(0, listView().getAdapter().getCount());
		int kept = 0;
		for (String id : new String[] { "1001", "1002" }) {
			assertNull(HReaderTableLastRead.query(id));
			kept += new File(HReaderPATH.getBookPath(id)).exists() ? 1 : 0;
		}
		assertEquals(1, kept);
	}

	@Test
	public void tapOpensTheChapListForAnUnreadBookAndTheReaderAtTheSavedChapter() throws Exception {
		// 1001: 目录不在本地且标记有更新，先从服务器取目录，取后清除标记
		addBook("1001", "书1", "");
		HReaderTableBookShelf.updateHasUP("1001", 1);
		reload();
		tapBook("1001");
		// The chapter list is fetched from the server first, so the start is awaited rather than
		// read at once.
		Intent next = waitForStarted();
		assertEquals(HReaderChapListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getExtras().getInt("chapid"));
		assertTrue(new File(HReaderPATH.getChapListPath("1001")).exists());
		assertEquals(0, HReaderTableBookShelf.query("1001").mHasUpdate);

		// 1002: 上次读到第2章，章节文件在本地
		addBook("1002", "书2", "");
		writeFile(HReaderPATH.getChapListPath("1002"), "{}");
		writeFile(HReaderBookInfoUtils.getChapterFilePath("1002", "2"), "<p>x</p>");
		HReaderTableLastRead.insertOrUpdate("1002", "", "第二章", 2, 7);
		reload();
		tapBook("1002");
		// Everything for 1002 is local, so the reader starts during the idle in tapBook.
		next = shadowOf(activity).getNextStartedActivity();
		assertEquals(HReaderBookActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(2, next.getExtras().getInt("chapid"));
		assertEquals(7, next.getExtras().getInt("offset"));
	}

	private void addBook(String id, String name, String cover) {
		String chapUrl = server.getBaseURL() + "/book/chaplist?bookId=" + id;
		// The JSON is built by concatenation, so ids and names here must not contain quotes. Only
		// addBookToShelf is used, and the other arguments are null.
		new QReaderJavascript(activity, null, null, null).addBookToShelf("{\"id\":\"" + id + "\",\"name\":\"" + name
				+ "\",\"author\":\"a\",\"description\":\"d\",\"cover\":\"" + cover + "\",\"chapurl\":\"" + chapUrl + "\"}");
		idle();
	}

	private void reload() {
		// Cycles pause and resume, then drains the main looper, so rows added since show up.
		controller.pause().resume();
		idle();
	}

	private void removeFirstBook() {
		View row = listView().getAdapter().getView(0, null, listView());
		// A long press opens the confirm dialog. Confirming must close it without starting another
		// activity.
		view(row, "bookshelf_iv_cover1").performLongClick();
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(id("hreader_btn_confirm")).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	/** 书架按最近打开排序：找出这本书所在的排与位置再点它的封面 */
	private void tapBook(String bookId) {
		ArrayList<String> ids = new ArrayList<String>();
		for (QReaderBookInfo info : HReaderTableBookShelf.queryAll()) {
			ids.add(info.mBookId);
		}
		int index = ids.indexOf(bookId);
		// Row is index / 3 and slot is index % 3 + 1. Example: index 4 is row 1, cover2.
		View row = listView().getAdapter().getView(index / 3, null, listView());
		view(row, "bookshelf_iv_cover" + (index % 3 + 1)).performClick();
		idle();
	}

	private Intent clickAndGetStarted(String idName) {
		activity.findViewById(id(idName)).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	private Intent waitForStarted() throws Exception {
		final Intent[] started = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				started[0] = shadowOf(activity).getNextStartedActivity();
				return started[0] != null;
			}
		});
		return started[0];
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		// Ten-second deadline, checked before each wait. Between checks, queued main-thread work
		// runs.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			idle();
			Thread.sleep(20);
		}
	}

	private static void idle() {
		// Tasks posted to the main looper run only when it is idled here.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void writeFile(String path, String content) throws Exception {
		File file = new File(path);
		// Parent folders are created so chapter and list paths can be written before the app makes
		// them.
		file.getParentFile().mkdirs();
		FileWriter writer = new FileWriter(file);
		writer.write(content);
		writer.close();
	}

	private ListView listView() {
		return (ListView) activity.findViewById(id("bookshelf_listview"));
	}

	private int id(String name) {
		return HReaderResUtils.getIdByName(activity, "id", name);
	}

	private View view(View root, String name) {
		return root.findViewById(id(name));
	}

	private String text(View root, String name) {
		return ((TextView) view(root, name)).getText().toString();
	}
}
