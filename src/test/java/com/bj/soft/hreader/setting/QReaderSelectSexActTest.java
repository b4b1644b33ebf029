package com.bj.soft.hreader.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.bj.soft.hreader.app.QReaderSelectSexAct;
import com.bj.soft.hreader.config.QReaderConfig;
import com.bj.soft.hreader.config.QReaderConstant;
import com.bj.soft.hreader.config.QReaderURLS;
import com.bj.soft.hreader.data.HReaderUmConfig;
import com.bj.soft.hreader.utils.HReaderResUtils;
import com.bj.soft.hreader.utils.HReaderUrlUtils;
import com.tendcloud.tenddata.TCAgent;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QReaderSelectSexActTest {

    @Test
    public void theChoiceFromTheSettingsIsKeptReportedAndSentAsF() {
        // Only URLs built from this address are checked, and no answer from it is awaited.
        QReaderConstant.setServerURL("http://127.0.0.1:9");
        HReaderSettingAct settings = Robolectric.buildActivity(HReaderSettingAct.class).setup().get();
        Context ctx = settings.getApplicationContext();
        String storeURL = QReaderURLS.getBookStoreURL();
        // Before a choice, the store URL carries F=CM. The ampersands on both sides show it is
        // neither the first nor the last parameter.
        assertTrue(HReaderUrlUtils.appendURLParam(ctx, storeURL).contains("&F=CM&"));

        settings.findViewById(HReaderResUtils.getIdByName(ctx, "id", "ll_person_custome")).performClick();
        // The settings row starts the choice screen, and its intent is reused for each choice.
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(QReaderSelectSexAct.class.getName(), intent.getComponent().getClassName());

        String[][] choices = { { "ll_sex_girl", QReaderSelectSexAct.SEX_GIRL }, { "ll_sex_boy", QReaderSelectSexAct.SEX_BOY } };
        for (String[] choice : choices) {
            // A new screen for each choice, since making a choice finishes the screen.
            QReaderSelectSexAct act = Robolectric.buildActivity(QReaderSelectSexAct.class, intent).setup().get();
            act.findViewById(HReaderResUtils.getIdByName(ctx, "id", choice[0])).performClick();

            assertTrue(act.isFinishing());
            assertEquals(choice[1], QReaderConfig.getSexUser());
            // The last event the analytics stub kept: id, label, then the map holding "sex".
            Object[] event = TCAgent.EVENTS.get(TCAgent.EVENTS.size() - 1);
            assertEquals(HReaderUmConfig.UM_CLICK_SEX, event[0]);
            assertEquals(choice[1], ((Map<?, ?>) event[2]).get("sex"));
            // The store URL now carries the choice as F.
            assertTrue(HReaderUrlUtils.appendURLParam(ctx, storeURL).contains("&F=" + choice[1] + "&"));
        }
    }
}
