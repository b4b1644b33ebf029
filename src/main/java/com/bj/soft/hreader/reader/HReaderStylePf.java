/*
 * Stores the reading-style settings (background index, text color index, header and footer color
 * index, font size and night mode) in QReaderPrefHelper's read-style storage, each under a fixed
 * key. Getters return a default when nothing is stored: 0 for the indexes, false for night mode,
 * and HReaderDisplayUtil.get18sp() for font size. HReaderStyleUtils.drawBitmapBg reads the
 * background index and night mode from here.
 */
package com.bj.soft.hreader.reader;

import com.bj.soft.hreader.app.QReaderPrefHelper;
import com.bj.soft.hreader.utils.HReaderDisplayUtil;

public class HReaderStylePf {

    /**
     * The stored index goes to HReaderStyleUtils.getReadBgIndex, which indexes a two-entry list,
     * so only 0 and 1 resolve to a drawable.
     */
    public static void setReadBgIndex(int bgIndex) {
        QReaderPrefHelper.setReadStyleInt("hreader_bg_index", bgIndex);
    }
    
    public static int getReadBgIndex() {
        return QReaderPrefHelper.getReadStyleInt("hreader_bg_index", 0);
    }
    
    public static void setReadTextColorIndex(int colorIndex) {
        QReaderPrefHelper.setReadStyleInt("hreader_text_color_index", colorIndex);
    }
    
    public static int getReadTextColorIndex() {
        return QReaderPrefHelper.getReadStyleInt("hreader_text_color_index", 0);
    }
   
    
    public static void setReadTopAndBottomColorIndex(int colorIndex) {
        QReaderPrefHelper.setReadStyleInt("hreader_topandbottom_color_index", colorIndex);
    }
    
    public static int getReadTopAndBottomColorIndex() {
        return QReaderPrefHelper.getReadStyleInt("hreader_topandbottom_color_index", 0);
    }
    
    
    public static void setReadFontSize(int fontSize) {
        QReaderPrefHelper.setReadStyleInt("hreader_font_size", fontSize);
    }
    
    public static int getReadFontSize() {
        int defaultFontSize = HReaderDisplayUtil.get18sp();
        return QReaderPrefHelper.getReadStyleInt("hreader_font_size", defaultFontSize);
    }
    
    public static boolean getReadNightMode() {
        return QReaderPrefHelper.getReadStyleBoolean("hreader_read_night_mode", false);
    
    }
    
    public static void setReadNightMode(boolean isnightmode) {
        QReaderPrefHelper.setReadStyleBoolean("hreader_read_night_mode", isnightmode);
      
    }
    
}
