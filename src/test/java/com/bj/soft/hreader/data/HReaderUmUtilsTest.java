package com.bj.soft.hreader.data;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * TCAgent.EVENTS holds each recorded event as {id, label, map}, in call order.
 */
@RunWith(RobolectricTestRunner.class)
public class HReaderUmUtilsTest {

	@Test
	public void eachEventReachesTheAnalyticsWithItsIdAndMap() {
		Context ctx = RuntimeEnvironment.getApplication();
		// EVENTS is a static list shared with other tests, so it is cleared before the count
		// below.
		TCAgent.EVENTS.clear();
		HReaderUmUtils.onEvent(ctx, HReaderUmConfig.UM_SETTING_OPEN);
		HReaderUmUtils.onEventReadBook(ctx, "1001", HReaderUmUtils.READ_TYPE_1);
		HReaderUmUtils.onEventChapPayOpen(ctx, "1001", HReaderUmUtils.CHAPPAY_UI_2);
		HReaderUmUtils.onEventChapPayOk(ctx, "1002", HReaderUmUtils.CHAPPAY_UI_3);
		HReaderUmUtils.onEventChapPayTo(ctx, "1002", HReaderUmUtils.CHAPPAY_UI_0);
		HReaderUmUtils.onAd1Click(ctx, "ad7", 1, "com.a");
		HReaderUmUtils.onAd2Click(ctx, "ad8", 0, "com.b");
		HReaderUmUtils.onSexClick(ctx, "2");

		assertEquals(8, TCAgent.EVENTS.size());
		// An event sent with only an id has a null label and a null map.
		assertEvent(0, "setting_open", null);
		assertEvent(1, "read_book", "test", "bookid", "1001", "type", "1");
		assertEvent(2, "chappay_open", "test", "bookid", "1001", "type", "2");
		assertEvent(3, "chappay_ok01", "test", "bookid", "1002", "type", "3");
		assertEvent(4, "chappay_ok02", "test", "bookid", "1002", "type", "0");
		// Int arguments arrive as strings in the map, e.g. status 1 becomes "1".
		assertEvent(5, "ad1_c", "test", "adid", "ad7", "pgname", "com.a", "status", "1");
		assertEvent(6, "ad2_c", "test", "adid", "ad8", "pgname", "com.b", "status", "0");
		assertEvent(7, "click_sex", "test", "sex", "2");
	}

	/**
	 * keyValues alternates key and value, and an odd count throws. A map is built only for a
	 * non-null label, so a null label expects a null map.
	 */
	private static void assertEvent(int index, String id, String label, String... keyValues) {
		Object[] event = TCAgent.EVENTS.get(index);
		assertEquals(id, event[0]);
		assertEquals(label, event[1]);
		Map<String, String> map = null;
		if (label != null) {
			map = new HashMap<String, String>();
			for (int i = 0; i < keyValues.length; i += 2) {
				map.put(keyValues[i], keyValues[i + 1]);
			}
		}
		assertEquals(map, event[2]);
	}
}
