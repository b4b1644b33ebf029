/*
 * Renders one row per chapter in the list. Each row shows the chapter name and a VIP icon when
 * getIsVIP() is 1. The name is dark when the chapter file exists on disk and grey otherwise, and
 * the last-read chapter gets a highlight color with a scrolling marquee. Rows are recycled through
 * ViewHolder, so every visual property is set again on each bind. The list reference can be
 * replaced through refresh or setBookList.
 */
package com.bj.soft.hreader.reader;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bj.soft.hreader.bean.QReaderBookLastRead;
import com.bj.soft.hreader.bean.QReaderChapInfo;
import com.bj.soft.hreader.db.HReaderTableLastRead;
import com.bj.soft.hreader.utils.HReaderFileUtils;
import com.bj.soft.hreader.utils.HReaderResUtils;

import java.util.List;

public class HReaderChapListAdapter extends BaseAdapter
{
    private Context                 mContext;

    private List<QReaderChapInfo> mBookList;

    private String                  mBookId;

    private QReaderBookLastRead mLastReadInfo;

    public HReaderChapListAdapter(Context context, String bookId, List<QReaderChapInfo> bookList)
    {
        this.mContext = context;
        this.mBookId = bookId;
        this.mBookList = bookList;
        // The last-read record is queried once, so highlights reflect reading progress as of when
        // the adapter was built.
        mLastReadInfo = HReaderTableLastRead.query(bookId);
    }

    public int getCount()
    {
        // A null list yields zero rows instead of failing.
        return mBookList == null ? 0 : mBookList.size();
    }

    public Object getItem(int position)
    {
        return mBookList == null ? null : mBookList.get(position);
    }

    /**
     * Also called with the same list object after an in-place sort. notifyDataSetChanged is what
     * makes the ListView redraw.
     */
    public void refresh(List<QReaderChapInfo> bookList)
    {
        this.mBookList = bookList;
        notifyDataSetChanged();
    }

    public long getItemId(int position)
    {
        return position;
    }
    
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        // Views are inflated and looked up only for new rows. Recycled rows reuse the holder
        // stored in the tag.
        if (convertView == null)
        {
            int hreader_chapter_list_item_id = HReaderResUtils.getIdByName(mContext.getApplicationContext(),"layout","hreader_chapter_list_item");
            convertView = LayoutInflater.from(mContext).inflate(hreader_chapter_list_item_id, null);
            holder = new ViewHolder();
            
            int chapter_id_id = HReaderResUtils.getIdByName(mContext.getApplicationContext(),"id","chapter_id");
            
            holder.chapterNameTv = (TextView) convertView.findViewById(chapter_id_id);


            int isVip_id = HReaderResUtils.getIdByName(mContext.getApplicationContext(),"id","iv_isvip");
            holder.ivIsVip = (ImageView) convertView.findViewById(isVip_id);


            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        
        QReaderChapInfo curChapter = mBookList.get(position);


        String chapters = curChapter.getChapName();
        holder.chapterNameTv.setText(chapters);


        if(curChapter.getIsVIP() ==1){
            holder.ivIsVip.setVisibility(View.VISIBLE);
        }else{
            holder.ivIsVip.setVisibility(View.INVISIBLE);
        }
        
        

        String chapterFilePath = HReaderBookInfoUtils.getChapterFilePath(mBookId, "" + curChapter.getChapId());

        // Both branches set a color, so a recycled row never keeps the previous chapter's color.
        // The last-read branch below overrides it.
        if(HReaderFileUtils.isExist(chapterFilePath)){

            holder.chapterNameTv.setTextColor(Color.parseColor("#3f3f3f"));
        }else{

            holder.chapterNameTv.setTextColor(Color.parseColor("#999999"));
        }
        

        // The highlight follows the last-read chapter id, so it stays on that chapter after a
        // sort. With no record, chapter 1 is highlighted.
        int lastReadChapId = mLastReadInfo != null ? mLastReadInfo.mChapId : 1;
        // Both branches set the selected state, because the marquee runs only while the TextView
        // is selected and a recycled row may have been the highlighted one.
        if (curChapter.getChapId() == lastReadChapId)
        {
            String chaptercontent = holder.chapterNameTv.getText().toString();
            
            holder.chapterNameTv.setText(chaptercontent);
            holder.chapterNameTv.setTextColor(Color.parseColor("#A0522D"));
            holder.chapterNameTv.setSelected(true);
            holder.chapterNameTv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            // A repeat limit of -1 makes the marquee scroll indefinitely.
            holder.chapterNameTv.setMarqueeRepeatLimit(-1);
        }
        else
        {
            holder.chapterNameTv.setSelected(false);
        }
        
        
        return convertView;
    }

    public List<QReaderChapInfo> getBookList()
    {
        return mBookList;
    }

    public void setBookList(List<QReaderChapInfo> bookList)
    {
        this.mBookList = bookList;
    }

    /**
     * Static holder that caches one row's name and VIP views so they are looked up only once per
     * inflated row.
     */
    private final static class ViewHolder
    {
        public TextView  chapterNameTv;
        public ImageView ivIsVip;
    }
}
