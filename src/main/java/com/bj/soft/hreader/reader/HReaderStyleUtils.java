/*
 * Supplies the reader's drawing resources: reusable page bitmaps, text colors from string-array
 * resources, the page background, typefaces, and a few stored settings. Page bitmaps and the tiled
 * background live in QReaderBitmapManager under fixed keys and are rebuilt only when missing or
 * recycled. drawBitmapBg combines HReaderStylePf's night mode and background index with this
 * class's own getReadBg value, which is stored under a separate key. Resource ids are looked up by
 * name through QReaderApplication.mContext, which the static fields read when the class loads, so
 * it must already be set.
 */
package com.bj.soft.hreader.reader;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;

import com.bj.soft.hreader.app.QReaderApplication;
import com.bj.soft.hreader.app.QReaderPrefHelper;
import com.bj.soft.hreader.bitmap.QReaderBitmapManager;
import com.bj.soft.hreader.utils.HReaderLOG;
import com.bj.soft.hreader.utils.HReaderPATH;
import com.bj.soft.hreader.utils.HReaderPhoneUtils;
import com.bj.soft.hreader.utils.HReaderResUtils;

import java.util.Arrays;
import java.util.List;

public class HReaderStyleUtils {
    public static final String CACHE_MEM_BITMAP_CUR_PAGE = "CUR_PAGE_BM_" ; 
    public static final String CACHE_MEM_BITMAP_NEXT_PAGE = "NEXT_PAGE_BM_" ; 

    //字体样式
    public static final String FONT_TYPE_BLACK = "fs_balck.ttf";
    public static final String FONT_TYPE_ARIAL = "fz_arial.ttf";
    public static final String FONT_TYPE_CART_TOON = "fz_katong.ttf";
    public static final String FONT_TYPE_DEFAULT = "font_default";
    
    public static final String CACHE_MEM_BITMAP_BG_PREFIX = "PAGE_BG_";
    public static final int DAY_INDEX = 0;
    public static final int NIGHT_INDEX = 1;

    public static final int HREADER_READER_BG0 = 0;
    public static final int HREADER_READER_BG1 = 1;
    public static final int HREADER_READER_BG2 = 2;
    public static final int HREADER_READER_BG3 = 3;
    public static final int HREADER_READER_BG4 = 4;

	private final static int HREADER_DAY_BG_ID = HReaderResUtils.getIdByName(
			QReaderApplication.mContext, "drawable", "hreader_day_bg");

	private final static int hreader_night_bg_id = HReaderResUtils.getIdByName(
			QReaderApplication.mContext, "drawable", "hreader_night_bg");

	/**
	 * Index 0 is the day drawable and 1 the night drawable; both ids are resolved once, at class
	 * load.
	 */
	public final static List<Integer> readBgList = Arrays
			.asList(HREADER_DAY_BG_ID, hreader_night_bg_id);

	/**
	 * Width and height are used only when a new bitmap is made, so a cached bitmap of another size
	 * is returned unchanged. RGB_565 takes 2 bytes per pixel; for example, 1080 × 1920 needs about
	 * 4 MB.
	 */
	public static Bitmap getCurPageBitmap(int width, int height) {
		Bitmap curPageBitmap = QReaderBitmapManager
				.getBitmapFromCache(HReaderStyleUtils.CACHE_MEM_BITMAP_CUR_PAGE);

		if (curPageBitmap == null || curPageBitmap.isRecycled()) {
			curPageBitmap = Bitmap.createBitmap(width, height,
					Bitmap.Config.RGB_565);
			QReaderBitmapManager.putBitmapToCache(
					HReaderStyleUtils.CACHE_MEM_BITMAP_CUR_PAGE, curPageBitmap);
		}
		return curPageBitmap;
	}

	/**
	 * Works the same way as getCurPageBitmap under its own key, so the two page buffers never
	 * share a bitmap.
	 */
	public static Bitmap getNextPageBitmap(int width, int height) {
		Bitmap nextPageBitmap = QReaderBitmapManager
				.getBitmapFromCache(HReaderStyleUtils.CACHE_MEM_BITMAP_NEXT_PAGE);

		if (nextPageBitmap == null || nextPageBitmap.isRecycled()) {
			nextPageBitmap = Bitmap.createBitmap(width, height,
					Bitmap.Config.RGB_565);
			QReaderBitmapManager.putBitmapToCache(
					HReaderStyleUtils.CACHE_MEM_BITMAP_NEXT_PAGE,
					nextPageBitmap);
		}
		return nextPageBitmap;
	}


	
	/**
	 * The index picks an entry of the hreader_content_text_color string array, and
	 * Color.parseColor turns it into an ARGB int; for example, "#000000" gives -16777216. An index
	 * past the array end, or a malformed color string, throws here uncaught.
	 */
	public static int getContentTextColor(int contentTextColor) {
		Resources res = QReaderApplication.mContext.getResources();

		int idArrayColor = HReaderResUtils.getIdByName(
				QReaderApplication.mContext, "array", "hreader_content_text_color");
		String[] content_text_color = res.getStringArray(idArrayColor);
		String text_color = content_text_color[contentTextColor];
		HReaderLOG.E("rsmithTest", "content color index:" + contentTextColor);
		HReaderLOG.E("rsmithTest", "content color String:" + text_color);
		int textColor = Color.parseColor(text_color);
		HReaderLOG.E("rsmithTest", "content color Int:" + textColor);
		return textColor;

       
    }
	
	 /**
	  * Does the same lookup against hreader_topbottom_text_color, for header and footer text.
	  */
	 public static int getTopBottomTextColor(int topBottomTextColor) {
	 		Resources res = QReaderApplication.mContext.getResources();

	 		int idArrayColor = HReaderResUtils.getIdByName(
	 				QReaderApplication.mContext, "array", "hreader_topbottom_text_color");
	 		String[] topbottom_text_color = res.getStringArray(idArrayColor);
	 		String text_color = topbottom_text_color[topBottomTextColor];
	 		HReaderLOG.E("rsmithTest", "topbottom color index:" + topBottomTextColor);
	 		HReaderLOG.E("rsmithTest", "topbottom color String:" + text_color);
	 		int textColor = Color.parseColor(text_color);
	 		HReaderLOG.E("rsmithTest", "topbottom color Int:" + textColor);
	 		
	 		return textColor;

	        
	    }

	/**
	 * Maps a background index to a drawable id, so only 0 and 1 are valid; any other value throws
	 * IndexOutOfBoundsException.
	 */
	public static int getReadBgIndex(int readBgIndex) {

		return readBgList.get(readBgIndex);
	}

	/**
	 * Night mode paints the canvas black. Otherwise getReadBg picks one of five styles: 0 draws a
	 * tiled image chosen by HReaderStylePf.getReadBgIndex, and 1 to 4 fill with the colors
	 * qreader_read_bg_1 to qreader_read_bg_4. The blank full-screen bitmap is drawn before each
	 * fill, which then covers it. A getReadBg value outside 0 to 4 draws nothing.
	 */
	public static void drawBitmapBg(Activity aty, Canvas canvas) {

		int mWidth = HReaderPhoneUtils.displayWidth(QReaderApplication.mContext);
		int mHeight = HReaderPhoneUtils.displayHeight(QReaderApplication.mContext);
		boolean mIsNightMode = HReaderStylePf.getReadNightMode();// 是否夜间模式

		Bitmap bitmap = Bitmap.createBitmap(mWidth, mHeight,
				Bitmap.Config.RGB_565);

		if (mIsNightMode) {
			canvas.drawBitmap(bitmap, 0, 0, null);
			canvas.drawColor(Color.BLACK);
		} else {
			int readBg = getReadBg();
			switch (readBg) {
			case HREADER_READER_BG0:
				// tiled background image, cached per background index
				String bgBitmapKey = CACHE_MEM_BITMAP_BG_PREFIX
						+ HReaderStylePf.getReadBgIndex();
				bitmap = QReaderBitmapManager
						.getBitmapFromCache(bgBitmapKey);

				if (bitmap == null || bitmap.isRecycled()) {

					int index = HReaderStylePf.getReadBgIndex();
					int bgId = getReadBgIndex(index);
					bitmap = HReaderPhoneUtils.createTiledBitmap(aty,
							bgId);

					QReaderBitmapManager.putBitmapToCache(
							bgBitmapKey, bitmap);
				}
				canvas.drawBitmap(bitmap, 0, 0, null);
				break;
			case HREADER_READER_BG1:
				canvas.drawBitmap(bitmap, 0, 0, null);

				int qreader_read_bg_1_id = HReaderResUtils.getIdByName(
						aty.getApplicationContext(), "color",
						"qreader_read_bg_1");
				canvas.drawColor(aty.getResources().getColor(
						qreader_read_bg_1_id));
				break;
			case HREADER_READER_BG2:
				int qreader_read_bg_2_id = HReaderResUtils.getIdByName(
						aty.getApplicationContext(), "color",
						"qreader_read_bg_2");
				canvas.drawBitmap(bitmap, 0, 0, null);
				canvas.drawColor(aty.getResources().getColor(
						qreader_read_bg_2_id));
				break;
			case HREADER_READER_BG3:
				int qreader_read_bg_3_id = HReaderResUtils.getIdByName(
						aty.getApplicationContext(), "color",
						"qreader_read_bg_3");
				canvas.drawBitmap(bitmap, 0, 0, null);
				canvas.drawColor(aty.getResources().getColor(
						qreader_read_bg_3_id));
				break;
			case HREADER_READER_BG4:
				int qreader_read_bg_4_id = HReaderResUtils.getIdByName(
						aty.getApplicationContext(), "color",
						"qreader_read_bg_4");
				canvas.drawBitmap(bitmap, 0, 0, null);
				canvas.drawColor(aty.getResources().getColor(
						qreader_read_bg_4_id));
				break;
			}
		}
	}
    
    /**
     * Returns the stored font file name; FONT_TYPE_DEFAULT means no downloaded font has been
     * chosen.
     */
    public static String getFontStyle(){
		String fontPath = QReaderPrefHelper.getString("qr_font_style", FONT_TYPE_DEFAULT);
		HReaderLOG.E("rsmithTest", "fontPath:"+fontPath);
		return fontPath;
	}

	public static void setFontStyle(String fontStyle) {
		HReaderLOG.E("rsmithTest", "fontStyle:"+fontStyle);
		QReaderPrefHelper.setString("qr_font_style", fontStyle);
	}

	/**
	 * Points into the same directory where HReaderFontDownUtils copies finished downloads, so a
	 * downloaded font is found by its file name.
	 */
	public static String getFontStylePath(String fontStyle) {
		String fontStylePath = HReaderPATH.getFontPath() + fontStyle;
		HReaderLOG.E("jdoe", "fontStylePath:" + fontStylePath);
		return fontStylePath;
	}

	/**
	 * The path built from FONT_TYPE_DEFAULT maps to Typeface.DEFAULT without reading disk. Any
	 * other path is loaded from file, and a load that throws falls back to Typeface.DEFAULT after
	 * printing the error.
	 */
	public static Typeface getTypeface(String typefacePath) {
		Typeface mTypeface = null;
		try {
			if (getFontStylePath(FONT_TYPE_DEFAULT).equals(
					typefacePath)) {
				mTypeface = Typeface.DEFAULT;
			} else {
				mTypeface = Typeface.createFromFile(typefacePath);
			}
		} catch (Exception e) {
			mTypeface = Typeface.DEFAULT;
			e.printStackTrace();
		}
		return mTypeface;
	}
	
	
	/**
	 * Kept in general preferences under qr_reader_bg, apart from HReaderStylePf's read-style
	 * storage; drawBitmapBg uses it to choose among its five styles.
	 */
	public static void setReadBg(int bgId) {
		QReaderPrefHelper.setInt("qr_reader_bg", bgId);
	}

	public static int getReadBg() {
		return QReaderPrefHelper.getInt("qr_reader_bg", 0);
	}

	
	public static void setPageMaxLength(int pageMaxLength){
		HReaderLOG.E("rsmithTest", "pageMaxLength:"+pageMaxLength);
		QReaderPrefHelper.setInt("qr_font_page_max_length", pageMaxLength);
	}
	
	/**
	 * Returns 540 when nothing has been stored.
	 */
	public static int getPageMaxLength(){
		int pageMaxLength = QReaderPrefHelper.getInt("qr_font_page_max_length", 540);
		HReaderLOG.E("rsmithTest", "pageMaxLength:"+pageMaxLength);
		return pageMaxLength;
	}
}
