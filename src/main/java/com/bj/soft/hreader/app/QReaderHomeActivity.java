package com.bj.soft.hreader.app;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.bj.soft.hreader.bean.QReaderBookInfo;
import com.bj.soft.hreader.bean.QReaderBookLastRead;
import com.bj.soft.hreader.bookstore.QRSearchWebActivity;
import com.bj.soft.hreader.bookstore.QReaderWebActivity;
import com.bj.soft.hreader.bookstore.QReaderWebView;
import com.bj.soft.hreader.config.QReaderConfig;
import com.bj.soft.hreader.config.QReaderURLS;
import com.bj.soft.hreader.db.HReaderTableBookShelf;
import com.bj.soft.hreader.db.HReaderTableLastRead;
import com.bj.soft.hreader.download.HReaderBookDownloadUtils;
import com.bj.soft.hreader.reader.HReaderBookActivity;
import com.bj.soft.hreader.reader.HReaderBookInfoUtils;
import com.bj.soft.hreader.reader.HReaderChapListActivity;
import com.bj.soft.hreader.setting.HReaderSettingAct;
import com.bj.soft.hreader.utils.HReaderFileUtils;
import com.bj.soft.hreader.utils.HReaderPATH;
import com.bj.soft.hreader.utils.HReaderResUtils;
import com.bj.soft.hreader.utils.HReaderViewUtils;

import java.util.ArrayList;

/**
 * 书架（启动界面）
 */
public class QReaderHomeActivity extends QReaderBaseActivity {

	private ListView mListView;

	private QReaderBookShelfAdapter mAdapter;

	/**
	 * This list is replaced on every resume and handed to the adapter, so the positions in handler
	 * messages index this list.
	 */
	private ArrayList<QReaderBookInfo> mBookInfos = new ArrayList<QReaderBookInfo>();

	// 书架adapter的消息：what == 1 打开图书，what == 0 删除图书，arg1 为图书位置
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// arg1 is looked up in mBookInfos when the message is handled, so the adapter must
			// show the same list in the same order.
			if (msg.what == 1) {
				openBook(mBookInfos.get(msg.arg1));
			} else if (msg.what == 0) {
				deleteBook(mBookInfos.get(msg.arg1));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int hreader_book_shelf = HReaderResUtils.getIdByName(getApplicationContext(), "layout", "hreader_book_shelf");
		setContentView(hreader_book_shelf);

		if (HReaderPATH.isSDCardMounted()) {
			HReaderPATH.init();
		}

		int bookshelf_listview = HReaderResUtils.getIdByName(getApplicationContext(), "id", "bookshelf_listview");
		mListView = (ListView) findViewById(bookshelf_listview);
		mAdapter = new QReaderBookShelfAdapter(mHandler, this, mBookInfos);
		mListView.setAdapter(mAdapter);

		// 书城
		int bookshelf_tv_bookstore = HReaderResUtils.getIdByName(getApplicationContext(), "id", "bookshelf_tv_bookstore");
		findViewById(bookshelf_tv_bookstore).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				QReaderWebActivity.starActivity(QReaderHomeActivity.this, QReaderURLS.getBookStoreURL(), "书架", QReaderWebView.DEFAULT_UA);
			}
		});

		// 搜索
		int bookshelf_tv_search = HReaderResUtils.getIdByName(getApplicationContext(), "id", "bookshelf_tv_search");
		findViewById(bookshelf_tv_search).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				QRSearchWebActivity.starActivity(QReaderHomeActivity.this, QReaderURLS.getSearchURL(), "书架");
			}
		});

		// 设置
		int bookshelf_tv_setting = HReaderResUtils.getIdByName(getApplicationContext(), "id", "bookshelf_tv_setting");
		findViewById(bookshelf_tv_setting).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				HReaderSettingAct.startActivity(QReaderHomeActivity.this);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The shelf is reloaded on every resume, so books added from the bookstore show up when
		// the user returns.
		QReaderBookShelfUtils.queryBook(this, new QReaderBookShelfUtils.QueryBookCallback() {
			@Override
			public void result(ArrayList<QReaderBookInfo> bookInfos) {
				// A null result becomes an empty list, so the handler and deleteBook never see
				// null.
				mBookInfos = bookInfos != null ? bookInfos : new ArrayList<QReaderBookInfo>();
				mAdapter.refresh(mBookInfos);
			}
		});
	}

	/**
	 * super is not called, so back does not just finish this activity. Leaving goes through the
	 * application's uninitApplication().
	 */
	@Override
	public void onBackPressed() {
		((QReaderApplication) getApplication()).uninitApplication();
	}

	/**
	 * 打开图书：目录不在本地或图书有更新时先下载目录
	 */
	private void openBook(final QReaderBookInfo bookInfo) {
		// The open time is stored before any download, so it is recorded even if fetching the
		// chapter list fails.
		HReaderTableBookShelf.updateLastOpenTime(bookInfo.mBookId);
		// The local chapter list is reused only if it exists and the book has no pending update.
		// Otherwise it is downloaded first.
		if (HReaderFileUtils.isExist(HReaderPATH.getChapListPath(bookInfo.mBookId)) && bookInfo.mHasUpdate == 0) {
			readBook(bookInfo);
			return;
		}
		showProgressDialog("加载中，请稍后...");
		HReaderBookDownloadUtils.downloadChapList(this, bookInfo.mBookId, bookInfo.mChapURL, new HReaderBookDownloadUtils.DownloadChapListCallback() {
			@Override
			public void result(boolean success) {
				hideProgressDialog();
				if (success) {
					// The flag is cleared both in the table and in the object, so the next open in
					// this session skips the download.
					HReaderTableBookShelf.updateHasUP(bookInfo.mBookId, 0);
					bookInfo.mHasUpdate = 0;
					readBook(bookInfo);
				} else {
					HReaderViewUtils.toast(QReaderHomeActivity.this, "目录获取失败，请重试！", Toast.LENGTH_SHORT);
				}
			}
		});
	}

	/**
	 * 上次阅读的章节在本地时直接阅读，否则打开目录（从未阅读时为第一章）
	 */
	private void readBook(QReaderBookInfo bookInfo) {
		String bookId = bookInfo.mBookId;
		QReaderBookLastRead lastRead = HReaderTableLastRead.query(bookId);
		// Reading resumes at the saved offset only if that chapter's file is on disk. The chapter
		// id is turned into a string to build the path.
		if (lastRead != null && HReaderFileUtils.isExist(HReaderBookInfoUtils.getChapterFilePath(bookId, "" + lastRead.mChapId))) {
			HReaderBookActivity.startActivity(this, bookInfo, bookId, lastRead.mChapId, lastRead.mChapName, lastRead.mLastOffSet);
		} else {
			// Without the chapter file, the chapter list opens at the last chapter read, or at
			// chapter 1 if the book was never read.
			HReaderChapListActivity.startActivity(this, bookId, lastRead != null ? lastRead.mChapId : 1, bookInfo);
		}
	}

	/**
	 * 删除图书：书架记录和阅读记录，设置中开启删除资源时连同图书文件
	 */
	private void deleteBook(final QReaderBookInfo bookInfo) {
		showWxtsDialog("确定要删除《" + bookInfo.mBookName + "》吗？", true, new OnClickListener() {
			@Override
			public void onClick(View v) {
				// This runs only after the user confirms in the dialog.
				HReaderTableBookShelf.deleteByBookId(bookInfo.mBookId);
				HReaderTableLastRead.deleteByBookId(bookInfo.mBookId);
				if (QReaderConfig.getDeleteBookRes()) {
					HReaderBookInfoUtils.deleteBookDirByBookId(bookInfo.mBookId);
				}
				// The object removed is the same one taken from mBookInfos. The refresh then keeps
				// adapter positions in sync.
				mBookInfos.remove(bookInfo);
				mAdapter.refresh(mBookInfos);
			}
		}, null);
	}
}
