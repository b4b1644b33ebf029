/*
 * Stand-in for the TalkingData analytics SDK (com.tendcloud.tenddata.TCAgent), which can't be had
 * here. It sends nothing: it keeps the events it is given, in order, so that a run can read them.
 */
package com.tendcloud.tenddata;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class TCAgent {

	/** Each event as {id, label, map}; label and map are null for onEvent(ctx, id). */
	public static final List<Object[]> EVENTS = Collections.synchronizedList(new ArrayList<Object[]>());

	public static void init(Context context) {
	}

	public static void setReportUncaughtExceptions(boolean enabled) {
	}

	public static void setAntiCheatingEnabled(Context context, boolean enabled) {
	}

	public static void onPageStart(Context context, String name) {
	}

	public static void onPageEnd(Context context, String name) {
	}

	public static void onEvent(Context context, String id) {
		EVENTS.add(new Object[] { id, null, null });
	}

	public static void onEvent(Context context, String id, String label, Map<String, ?> map) {
		EVENTS.add(new Object[] { id, label, map });
	}
}
