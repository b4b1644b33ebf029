/*
 * Converts between pixels and density-independent or scaled units with round-half-up arithmetic,
 * and reads fixed-size dimension resources looked up by name. The conversion methods take a
 * Context or a caller-supplied font scale. Each getNNdip/getNNsp method instead reads the static
 * QReaderApplication.mContext, so that field must be set before any of them runs. Each getter
 * resolves the resource id by name through HReaderResUtils on every call, with no caching, then
 * casts the pixel value to int.
 */
package com.bj.soft.hreader.utils;

import android.content.Context;

import com.bj.soft.hreader.app.QReaderApplication;

public class HReaderDisplayUtil {
	
	/**
	 * Divides by the screen density and adds 0.5 before the int cast, so non-negative results
	 * round to nearest: at density 1.5, 100px gives 66.67 + 0.5 = 67.17, so 67. Negative input is
	 * not rounded to nearest, because the cast truncates toward zero: -100px gives -66.67 + 0.5 =
	 * -66.17, which becomes -66.
	 */
	public static int px2dip(Context context, float pxValue) {
		// Density is read on each call from the given Context, so two Contexts with different
		// display configurations can give different results for the same input.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
	
	/**
	 * Inverse of px2dip with the same density and rounding: at density 1.5, 7dip gives 10.5 + 0.5
	 * = 11.0, so 11px.
	 */
	public static int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}
	
	/**
	 * Uses the caller's fontScale rather than display metrics, so the result is right only if the
	 * caller passes the scale that produced pxValue. A fontScale of 0 makes the quotient infinite
	 * for positive pxValue, and the cast then yields Integer.MAX_VALUE.
	 */
	public static int px2sp(float pxValue, float fontScale) {
		return (int) (pxValue / fontScale + 0.5f);
	}
	
	/**
	 * Same rounding as dip2px but with the caller's scale: 14sp at fontScale 1.15 gives 16.1 + 0.5
	 * = 16.6, so 16px.
	 */
	public static int sp2px(float spValue, float fontScale) {
		return (int) (spValue * fontScale + 0.5f);
	}
	/**
	 * getDimension returns a float already converted to pixels for the current display, and the
	 * int cast truncates rather than rounds. A 7dip resource at density 1.5 is 10.5px and returns
	 * 10, while dip2px(context, 7) returns 11.
	 */
	public static int get07dip() {
		// The id is found by type and name at run time, so renaming dimen_07dip in the resources
		// breaks this call without a compile error. If the id does not name a dimension,
		// getDimension throws Resources.NotFoundException.
		int dimen_07dip_id = HReaderResUtils.getIdByName(QReaderApplication.mContext, "dimen", "dimen_07dip");
		return (int) QReaderApplication.mContext.getResources().getDimension(dimen_07dip_id);
	}

	public static int get12dip() {
		int dimen_12dip_id = HReaderResUtils.getIdByName(QReaderApplication.mContext, "dimen", "dimen_12dip");
		return (int) QReaderApplication.mContext.getResources().getDimension(dimen_12dip_id);
	}

	public static int get14dip() {
		int dimen_14dip_id = HReaderResUtils.getIdByName(QReaderApplication.mContext, "dimen", "dimen_14dip");
		return (int) QReaderApplication.mContext.getResources().getDimension(dimen_14dip_id);
	}

	/**
	 * The dip getters scale by display density only, so their results do not change with the
	 * user's font size setting, unlike the sp getters below.
	 */
	public static int get20dip() {
		int dimen_20dip_id = HReaderResUtils
				.getIdByName(QReaderApplication.mContext, "dimen", "dimen_20dip");
		return (int) QReaderApplication.mContext.getResources().getDimension(dimen_20dip_id);
	}

	public static int get30dip() {
		int dimen_30dip_id = HReaderResUtils
				.getIdByName(QReaderApplication.mContext, "dimen", "dimen_30dip");
		return (int) QReaderApplication.mContext.getResources().getDimension(dimen_30dip_id);
	}

	public static int get32dip() {
		int dimen_32dip_id = HReaderResUtils
				.getIdByName(QReaderApplication.mContext, "dimen", "dimen_32dip");
		return (int) QReaderApplication.mContext.getResources().getDimension(dimen_32dip_id);
	}

	public static int get34dip() {
		int dimen_34dip_id = HReaderResUtils
				.getIdByName(QReaderApplication.mContext, "dimen", "dimen_34dip");
		return (int) QReaderApplication.mContext.getResources().getDimension(dimen_34dip_id);
	}

	public static int get40dip() {
		int dimen_40dip_id = HReaderResUtils
				.getIdByName(QReaderApplication.mContext, "dimen", "dimen_40dip");
		return (int) QReaderApplication.mContext.getResources().getDimension(dimen_40dip_id);
	}

	public static int get50dip() {
		int dimen_50dip_id = HReaderResUtils
				.getIdByName(QReaderApplication.mContext, "dimen", "dimen_50dip");
		return (int) QReaderApplication.mContext.getResources().getDimension(dimen_50dip_id);
	}

	/**
	 * Dimensions declared in sp are scaled by the scaled density, which includes the user's font
	 * size preference. The same resource can therefore return a different pixel count on the same
	 * screen after that setting changes.
	 */
	public static int get01sp() {
		int dimen_01sp_id = HReaderResUtils
				.getIdByName(QReaderApplication.mContext, "dimen", "dimen_01sp");
		return (int) QReaderApplication.mContext.getResources().getDimension(dimen_01sp_id);
	}

	public static int get02sp() {
		int dimen_02sp_id = HReaderResUtils
				.getIdByName(QReaderApplication.mContext, "dimen", "dimen_02sp");
		return (int) QReaderApplication.mContext.getResources().getDimension(dimen_02sp_id);
	}

	public static int get03sp() {
		int dimen_03sp_id = HReaderResUtils
				.getIdByName(QReaderApplication.mContext, "dimen", "dimen_03sp");
		return (int) QReaderApplication.mContext.getResources().getDimension(dimen_03sp_id);
	}

	public static int get04sp() {
		int dimen_04sp_Id = HReaderResUtils
				.getIdByName(QReaderApplication.mContext, "dimen", "dimen_04sp");
		return (int) QReaderApplication.mContext.getResources().getDimension(dimen_04sp_Id);
	}

	public static int get05sp() {
		int dimen_05sp_id = HReaderResUtils
				.getIdByName(QReaderApplication.mContext, "dimen", "dimen_05sp");
		return (int) QReaderApplication.mContext.getResources().getDimension(dimen_05sp_id);
	}

	public static int get06sp() {
		int dimen_06sp_id = HReaderResUtils
				.getIdByName(QReaderApplication.mContext, "dimen", "dimen_06sp");
		return (int) QReaderApplication.mContext.getResources().getDimension(dimen_06sp_id);
	}

	public static int get07sp() {
		int dimen_07sp_id = HReaderResUtils
				.getIdByName(QReaderApplication.mContext, "dimen", "dimen_07sp");
		return (int) QReaderApplication.mContext.getResources().getDimension(dimen_07sp_id);
	}

	public static int get08sp() {
		int dimen_08sp_id = HReaderResUtils
				.getIdByName(QReaderApplication.mContext, "dimen", "dimen_08sp");
		return (int) QReaderApplication.mContext.getResources().getDimension(dimen_08sp_id);
	}

	public static int get09sp() {
		int dimen_09sp_id = HReaderResUtils
				.getIdByName(QReaderApplication.mContext, "dimen", "dimen_09sp");
		return (int) QReaderApplication.mContext.getResources().getDimension(dimen_09sp_id);
	}

	/**
	 * Each call repeats the name lookup and the resource read; code that calls these getters
	 * inside drawing or layout loops pays that cost every time unless it keeps the value.
	 */
	public static int get10sp() {
		int dimen_10sp_id = HReaderResUtils
				.getIdByName(QReaderApplication.mContext, "dimen", "dimen_10sp");
		return (int) QReaderApplication.mContext.getResources().getDimension(dimen_10sp_id);
	}

	public static int get11sp() {
		int dimen_11sp_Id = HReaderResUtils
				.getIdByName(QReaderApplication.mContext, "dimen", "dimen_11sp");
		return (int) QReaderApplication.mContext.getResources().getDimension(dimen_11sp_Id);
	}

	public static int get12sp() {
		int dimen_12sp_id = HReaderResUtils
				.getIdByName(QReaderApplication.mContext, "dimen", "dimen_12sp");
		return (int) QReaderApplication.mContext.getResources().getDimension(dimen_12sp_id);
	}

	public static int get13sp() {
		int dimen_13sp_Id = HReaderResUtils
				.getIdByName(QReaderApplication.mContext, "dimen", "dimen_13sp");
		return (int) QReaderApplication.mContext.getResources().getDimension(dimen_13sp_Id);
	}

	public static int get14sp() {
		int dimen_14sp_id = HReaderResUtils
				.getIdByName(QReaderApplication.mContext, "dimen", "dimen_14sp");
		return (int) QReaderApplication.mContext.getResources().getDimension(dimen_14sp_id);
	}

	public static int get15sp() {
		int dimen_15sp_id = HReaderResUtils
				.getIdByName(QReaderApplication.mContext, "dimen", "dimen_15sp");
		return (int) QReaderApplication.mContext.getResources().getDimension(dimen_15sp_id);
	}

	public static int get16sp() {
		int dimen_16sp_id = HReaderResUtils
				.getIdByName(QReaderApplication.mContext, "dimen", "dimen_16sp");
		return (int) QReaderApplication.mContext.getResources().getDimension(dimen_16sp_id);
	}

	public static int get17sp() {
		int dimen_17sp_id = HReaderResUtils
				.getIdByName(QReaderApplication.mContext, "dimen", "dimen_17sp");
		return (int) QReaderApplication.mContext.getResources().getDimension(dimen_17sp_id);
	}

	public static int get18sp() {
		int dimen_18sp_id = HReaderResUtils
				.getIdByName(QReaderApplication.mContext, "dimen", "dimen_18sp");
		return (int) QReaderApplication.mContext.getResources().getDimension(dimen_18sp_id);
	}

	public static int get19sp() {
		int dimen_19sp_id = HReaderResUtils
				.getIdByName(QReaderApplication.mContext, "dimen", "dimen_19sp");
		return (int) QReaderApplication.mContext.getResources().getDimension(dimen_19sp_id);
	}

	public static int get20sp() {
		int dimen_20sp_id = HReaderResUtils
				.getIdByName(QReaderApplication.mContext, "dimen", "dimen_20sp");
		return (int) QReaderApplication.mContext.getResources().getDimension(dimen_20sp_id);
	}

	public static int get21sp() {
		int dimen_21sp_id = HReaderResUtils
				.getIdByName(QReaderApplication.mContext, "dimen", "dimen_21sp");
		return (int) QReaderApplication.mContext.getResources().getDimension(dimen_21sp_id);
	}

	public static int get22sp() {
		int dimen_22sp_id = HReaderResUtils
				.getIdByName(QReaderApplication.mContext, "dimen", "dimen_22sp");
		return (int) QReaderApplication.mContext.getResources().getDimension(dimen_22sp_id);
	}

	public static int get23sp() {
		int dimen_23sp_id = HReaderResUtils
				.getIdByName(QReaderApplication.mContext, "dimen", "dimen_23sp");
		return (int) QReaderApplication.mContext.getResources().getDimension(dimen_23sp_id);
	}

	public static int get24sp() {
		int dimen_24sp_id = HReaderResUtils
				.getIdByName(QReaderApplication.mContext, "dimen", "dimen_24sp");
		return (int) QReaderApplication.mContext.getResources().getDimension(dimen_24sp_id);
	}

	public static int get25sp() {
		int dimen_25sp_id = HReaderResUtils
				.getIdByName(QReaderApplication.mContext, "dimen", "dimen_25sp");
		return (int) QReaderApplication.mContext.getResources().getDimension(dimen_25sp_id);
	}

	public static int get26sp() {
		int dimen_26sp_id = HReaderResUtils
				.getIdByName(QReaderApplication.mContext, "dimen", "dimen_26sp");
		return (int) QReaderApplication.mContext.getResources().getDimension(dimen_26sp_id);
	}

	/**
	 * The sp getters cover only some sizes (there is none for 27–29, 31, 35, 37, 39, 41–49 or
	 * 51–53 sp). A new size needs both a resource named in the same dimen_NNsp pattern and a new
	 * method.
	 */
	public static int get30sp() {
		int dimen_30sp_id = HReaderResUtils
				.getIdByName(QReaderApplication.mContext, "dimen", "dimen_30sp");
		return (int) QReaderApplication.mContext.getResources().getDimension(dimen_30sp_id);
	}

	public static int get32sp() {
		int dimen_32sp_id = HReaderResUtils
				.getIdByName(QReaderApplication.mContext, "dimen", "dimen_32sp");
		return (int) QReaderApplication.mContext.getResources().getDimension(dimen_32sp_id);
	}

	public static int get33sp() {
		int dimen_33sp_id = HReaderResUtils
				.getIdByName(QReaderApplication.mContext, "dimen", "dimen_33sp");
		return (int) QReaderApplication.mContext.getResources().getDimension(dimen_33sp_id);
	}

	public static int get34sp() {
		int dimen_34sp_id = HReaderResUtils
				.getIdByName(QReaderApplication.mContext, "dimen", "dimen_34sp");
		return (int) QReaderApplication.mContext.getResources().getDimension(dimen_34sp_id);
	}

	public static int get36sp() {
		int dimen_36sp_id = HReaderResUtils
				.getIdByName(QReaderApplication.mContext, "dimen", "dimen_36sp");
		return (int) QReaderApplication.mContext.getResources().getDimension(dimen_36sp_id);
	}

	public static int get38sp() {
		int dimen_38sp_id = HReaderResUtils
				.getIdByName(QReaderApplication.mContext, "dimen", "dimen_38sp");
		return (int) QReaderApplication.mContext.getResources().getDimension(dimen_38sp_id);
	}

	public static int get40sp() {
		int dimen_40sp_id = HReaderResUtils
				.getIdByName(QReaderApplication.mContext, "dimen", "dimen_40sp");
		return (int) QReaderApplication.mContext.getResources().getDimension(dimen_40sp_id);
	}

    public static int get50sp() {
        int dimen_50sp_id = HReaderResUtils
                .getIdByName(QReaderApplication.mContext, "dimen", "dimen_50sp");
        return (int) QReaderApplication.mContext.getResources().getDimension(dimen_50sp_id);
    }
	/**
	 * Large values still go through the truncating cast, so the fractional pixel is dropped: 54sp
	 * at a scaled density of 2.625 is 141.75px and returns 141.
	 */
	public static int get54sp() {
		int dimen_54sp_id = HReaderResUtils
				.getIdByName(QReaderApplication.mContext, "dimen", "dimen_54sp");
		return (int) QReaderApplication.mContext.getResources().getDimension(dimen_54sp_id);
	}
	
}
