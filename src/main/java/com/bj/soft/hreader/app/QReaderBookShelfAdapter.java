/*
 * Adapts the bookshelf list of books to rows of three cells each. getCount and getView map a row
 * position to list indices, and a cell past the end of the list is hidden. Each filled cell shows
 * the book name, an update dot and a default cover. QReaderBitmapManager then loads the real cover
 * from a cache file named by the MD5 of the cover URL. Taps and long presses only send a Message
 * to the owner's Handler, with arg1 as the book's list index. The what field is 1 for a tap and 0
 * for a long press.
 */
package com.bj.soft.hreader.app;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bj.soft.hreader.bean.QReaderBookInfo;
import com.bj.soft.hreader.bitmap.QReaderBitmapManager;
import com.bj.soft.hreader.config.QReaderConstant;
import com.bj.soft.hreader.utils.HReaderLOG;
import com.bj.soft.hreader.utils.HReaderMD5;
import com.bj.soft.hreader.utils.HReaderPATH;
import com.bj.soft.hreader.utils.HReaderResUtils;

import java.util.ArrayList;

public class QReaderBookShelfAdapter extends BaseAdapter {
	/**
	 * Held by reference, not copied; refresh replaces it and redraws the list.
	 */
	public ArrayList<QReaderBookInfo> mBookInfoLists;
	public QReaderHomeActivity mActivity;
	public Handler mHandler;
	
	public QReaderBookShelfAdapter(Handler handler, QReaderHomeActivity act, ArrayList<QReaderBookInfo>bookinfolists) {
		this.mHandler = handler;
		this.mActivity = act;
		this.mBookInfoLists = bookinfolists;
	}
	
	
	/**
	 * 有更新数据没有，刷新界面
	 * @param bookinfolists
	 */
	public void refresh(ArrayList<QReaderBookInfo>bookinfolists) {
		this.mBookInfoLists = bookinfolists;
		notifyDataSetChanged();
	}


	@Override
	public int getCount() {
		// A null list gives zero rows, so getView is never reached with a null list.
		if (mBookInfoLists == null) {
			return 0;
		}
		
		// 每排只显示 3 个item
		int count = 0;
		// Rounds size/3 up: 7 books give 2 + 1 = 3 rows, and 6 books give exactly 2.
		if (mBookInfoLists.size() % 3 == 0) {
			count = mBookInfoLists.size() / 3;
		} else {
			count = mBookInfoLists.size() / 3 + 1;	
		}
		return count;
	}
	
	

	@Override
	public QReaderBookInfo getItem(int position) {
		// position is a row index; the row's first book is returned.
		return mBookInfoLists == null ? null : mBookInfoLists.get(position * 3);
	}

	@Override
	public long getItemId(int position) {
		// The row index serves as the id; ids are not tied to books.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GalleryListItem listItem;
		// Rows are recycled. The holder keeps the looked-up views in the tag so that finviewById
		// runs only once per inflated view.
		if (convertView == null) {
			listItem = new GalleryListItem();
			int hreader_book_shelf_list_item = HReaderResUtils.getIdByName(mActivity, "layout", "hreader_book_shelf_list_item");
			convertView = LayoutInflater.from(mActivity).inflate(hreader_book_shelf_list_item, null);
			
			// 找到相关的控件
			finviewById(listItem, convertView);
			convertView.setTag(listItem);
		} else {
			listItem = (GalleryListItem)convertView.getTag();
		}
		
		// Row 2 covers indices 6, 7 and 8. With 7 books only index 6 is filled, and cells 7 and 8
		// are set to GONE.
		final int begin = position * 3;
		int booksize = mBookInfoLists.size();
		for (int i = 0 ; i < 3; i++) {
			if (booksize <= begin + i) {
				listItem.mItemLists.get(i).setVisibility(View.GONE);
			} else {
				final int index = begin + i;
				HReaderLOG.E("dalongTest", "index-------"+index);
				final QReaderBookInfo bookInfo = mBookInfoLists.get(index);
				// Listeners are attached again on every bind, since a recycled view still carries
				// the previous row's listeners. The final index pins each cell to its own book.
				listItem.mCoverLists.get(i).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Message msg = Message.obtain();
						msg.arg1 = index;
						msg.what = 1;
						mHandler.sendMessage(msg);
					}
				});
				
				// 是否显示红点
				if (bookInfo.mHasUpdate > 0) {
					listItem.mUpdateLists.get(i).setVisibility(View.VISIBLE);
				} else {
					listItem.mUpdateLists.get(i).setVisibility(View.GONE);
				}
				
				listItem.mCoverLists.get(i).setVisibility(View.VISIBLE);
				// The add icon is set GONE in every filled cell, and this adapter never makes it
				// visible.
				listItem.mAddLists.get(i).setVisibility(View.GONE);
				listItem.mItemLists.get(i).setVisibility(View.VISIBLE);
				
				// 封面地址为空时，使用书籍ID生成的封面地址
				String coverUrl = "";
				if (!TextUtils.isEmpty(bookInfo.mCoverURL)) {
					coverUrl = bookInfo.mCoverURL;
				} else {
					coverUrl = QReaderConstant.getBookCoverURL(bookInfo.mBookId);
				}
				final ImageView imageView = listItem.mCoverLists.get(i);
				// The tag records the URL this ImageView now wants. The load callback compares
				// against it so a recycled view does not show an earlier book's cover.
				imageView.setTag(coverUrl);
				
				// 从本地拿cover
				String filePath = HReaderPATH.getCoverDir() + HReaderMD5.getMD5(coverUrl);
				HReaderLOG.E("dalongTest", "filePath--:"+filePath);
				
				int hreader_default_cover_selector = HReaderResUtils.getIdByName(mActivity, "drawable", "hreader_default_cover_selector");
				// The default drawable is set first so a recycled view does not keep the previous
				// cover while the new one loads.
				imageView.setImageResource(hreader_default_cover_selector);
				
				listItem.mBooknameLists.get(i).setText(bookInfo.mBookName);
				try {
					if (!TextUtils.isEmpty(filePath)) {
						QReaderBitmapManager.getBitmap(mActivity, filePath, coverUrl, new QReaderBitmapManager.bitmapCallBack() {
							@Override
							public void result(String url, Bitmap bitmap) {
								String tag = (String)imageView.getTag();
								// A late result for an outdated URL, a null bitmap or a recycled
								// bitmap is ignored.
								if (url.equals(tag) && bitmap!=null && !bitmap.isRecycled()) {
									imageView.setImageBitmap(bitmap);
								}
							}
						});
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				
				// 长按事件
				imageView.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						// arg1 is the absolute list index, not the row; the receiver reads what to
						// tell a long press (0) from a tap (1).
						Message msg = Message.obtain();
						msg.arg1 = index;
						msg.what = 0;
						mHandler.sendMessage(msg);
						// Returning true consumes the long press, so no click (open) follows.
						return true;
					}
				});
			}
		}
		return convertView;
	}
	
	/**
	 * Resolves fifteen views by resource name and fills five parallel lists in cell order 1, 2, 3.
	 * Index i in any list then refers to the same cell. The lists start empty, so this must run
	 * only once per holder.
	 */
	private void finviewById(GalleryListItem item, View view) {
		int bookshelf_iv_update1 = HReaderResUtils.getIdByName(mActivity.getApplicationContext(), "id", "bookshelf_iv_update1");
		item.mIvUpdate1 = (ImageView) view.findViewById(bookshelf_iv_update1);
		
		int bookshelf_iv_update2 = HReaderResUtils.getIdByName(mActivity.getApplicationContext(), "id", "bookshelf_iv_update2");
		item.mIvUpdate2 = (ImageView) view.findViewById(bookshelf_iv_update2);
		
		int bookshelf_iv_update3 = HReaderResUtils.getIdByName(mActivity.getApplicationContext(), "id", "bookshelf_iv_update3");
		item.mIvUpdate3 = (ImageView) view.findViewById(bookshelf_iv_update3);
		
		int bookshelf_iv_cover1 = HReaderResUtils.getIdByName(mActivity.getApplicationContext(), "id", "bookshelf_iv_cover1");
		item.mIvCover1 = (ImageView) view.findViewById(bookshelf_iv_cover1);
		
		int bookshelf_iv_cover2 = HReaderResUtils.getIdByName(mActivity.getApplicationContext(), "id", "bookshelf_iv_cover2");
		item.mIvCover2 = (ImageView) view.findViewById(bookshelf_iv_cover2);
		
		int bookshelf_iv_cover3 = HReaderResUtils.getIdByName(mActivity.getApplicationContext(), "id", "bookshelf_iv_cover3");
		item.mIvCover3 = (ImageView) view.findViewById(bookshelf_iv_cover3);
		
		int bookshelf_ll_item1 = HReaderResUtils.getIdByName(mActivity.getApplicationContext(), "id", "bookshelf_ll_item1");
		item.mLLItem1 = (LinearLayout) view.findViewById(bookshelf_ll_item1);
		
		int bookshelf_ll_item2 = HReaderResUtils.getIdByName(mActivity.getApplicationContext(), "id", "bookshelf_ll_item2");
		item.mLLItem2 =  (LinearLayout) view.findViewById(bookshelf_ll_item2);
		
		int bookshelf_ll_item3 = HReaderResUtils.getIdByName(mActivity.getApplicationContext(), "id", "bookshelf_ll_item3");
		item.mLLItem3 = (LinearLayout) view.findViewById(bookshelf_ll_item3);
		
		int bookshelf_iv_add1 = HReaderResUtils.getIdByName(mActivity.getApplicationContext(), "id", "bookshelf_iv_add1");
		item.mIvAdd1 = (ImageView) view.findViewById(bookshelf_iv_add1);
		
		int bookshelf_iv_add2 = HReaderResUtils.getIdByName(mActivity.getApplicationContext(), "id", "bookshelf_iv_add2");
		item.mIvAdd2 = (ImageView) view.findViewById(bookshelf_iv_add2);
		
		int bookshelf_iv_add3 = HReaderResUtils.getIdByName(mActivity.getApplicationContext(), "id", "bookshelf_iv_add3");
		item.mIvAdd3 = (ImageView) view.findViewById(bookshelf_iv_add3);
		
		int bookshelf_tv_bookname1 = HReaderResUtils.getIdByName(mActivity.getApplicationContext(), "id", "bookshelf_tv_bookname1");
		item.mTvBookName1 = (TextView) view.findViewById(bookshelf_tv_bookname1);
		
		int bookshelf_tv_bookname2 = HReaderResUtils.getIdByName(mActivity.getApplicationContext(), "id", "bookshelf_tv_bookname2");
		item.mTvBookName2 = (TextView) view.findViewById(bookshelf_tv_bookname2);
		
		int bookshelf_tv_bookname3 = HReaderResUtils.getIdByName(mActivity.getApplicationContext(), "id", "bookshelf_tv_bookname3");
		item.mTvBookName3 = (TextView) view.findViewById(bookshelf_tv_bookname3);
		
		item.mCoverLists.add(item.mIvCover1);
		item.mCoverLists.add(item.mIvCover2);
		item.mCoverLists.add(item.mIvCover3);
		item.mUpdateLists.add(item.mIvUpdate1);
		item.mUpdateLists.add(item.mIvUpdate2);
		item.mUpdateLists.add(item.mIvUpdate3);
		item.mItemLists.add(item.mLLItem1);
		item.mItemLists.add(item.mLLItem2);
		item.mItemLists.add(item.mLLItem3);
		item.mAddLists.add(item.mIvAdd1);
		item.mAddLists.add(item.mIvAdd2);
		item.mAddLists.add(item.mIvAdd3);
		item.mBooknameLists.add(item.mTvBookName1);
		item.mBooknameLists.add(item.mTvBookName2);
		item.mBooknameLists.add(item.mTvBookName3);
	}

	/*** 书架列表item */
	public static final class GalleryListItem {
		public ImageView mIvUpdate1;
		public ImageView mIvUpdate2;
		public ImageView mIvUpdate3;
		public ImageView mIvCover1;
		public ImageView mIvCover2;
		public ImageView mIvCover3;
		public LinearLayout mLLItem1;
		public LinearLayout mLLItem2;
		public LinearLayout mLLItem3;
		public ImageView mIvAdd1;
		public ImageView mIvAdd2;
		public ImageView mIvAdd3;
		public TextView mTvBookName1;
		public TextView mTvBookName2;
		public TextView mTvBookName3;
		/**
		 * Parallel lists filled by finviewById, where index 0 to 2 is the cell's position within
		 * the row.
		 */
		public ArrayList<ImageView> mCoverLists = new ArrayList<ImageView>();
		public ArrayList<ImageView> mUpdateLists = new ArrayList<ImageView>();
		public ArrayList<LinearLayout> mItemLists = new ArrayList<LinearLayout>();
		public ArrayList<ImageView> mAddLists = new ArrayList<ImageView>();
		public ArrayList<TextView> mBooknameLists = new ArrayList<TextView>();
	}
}
