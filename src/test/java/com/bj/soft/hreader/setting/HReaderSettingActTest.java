package com.bj.soft.hreader.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bj.soft.hreader.bean.QReaderBookInfo;
import com.bj.soft.hreader.bean.QReaderUserInfo;
import com.bj.soft.hreader.config.QReaderConfig;
import com.bj.soft.hreader.config.QReaderConstant;
import com.bj.soft.hreader.db.HReaderTableBookShelf;
import com.bj.soft.hreader.db.HReaderTableUserInfo;
import com.bj.soft.hreader.utils.HReaderPATH;
import com.bj.soft.hreader.utils.HReaderResUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import bookserver.BookServer;

@RunWith(RobolectricTestRunner.class)
public class HReaderSettingActTest {

    /** Each switch row with its picture. */
    private static final String[][] SWITCHES = { { "delete_ll_book", "iv_delete_switch" },
            { "ll_night_mode", "iv_nightmode_switch" }, { "follow_ll_setting_light", "iv_follow_setting_light" },
            { "ll_auto_buy", "iv_auto_buy_switch" } };

    /**
     * Each call builds a new activity, which reads the stored settings afresh.
     */
    private static HReaderSettingAct open() {
        return Robolectric.buildActivity(HReaderSettingAct.class).setup().get();
    }

    /**
     * Resource ids are looked up by name at run time through HReaderResUtils.
     */
    private static int id(Context ctx, String type, String name) {
        return HReaderResUtils.getIdByName(ctx, type, name);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T view(Activity act, String name) {
        return (T) act.findViewById(id(act, "id", name));
    }

    /**
     * Same order as SWITCHES: delete, night mode, follow system light, auto buy.
     */
    private static boolean[] stored() {
        return new boolean[] { QReaderConfig.getDeleteBookRes(), QReaderConfig.getCommonNightMode(),
                QReaderConfig.isFollowSettingLight(), QReaderConfig.isAutoBuyChapter() };
    }

    private static void assertPictures(Activity act, boolean[] on) {
        for (int i = 0; i < SWITCHES.length; i++) {
            ImageView picture = view(act, SWITCHES[i][1]);
            int expected = id(act, "drawable", on[i] ? "hreader_switch_on" : "hreader_switch_off");
            // Compares the drawable's source resource, and the message names the picture that
            // differs.
            assertEquals(SWITCHES[i][1], expected, shadowOf(picture.getDrawable()).getCreatedFromResId());
        }
    }

    /**
     * Idles the main looper between polls so posted work runs, and fails with "timed out" after 10
     * s.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    @Test
    public void eachSwitchFlipsItsValueAndPictureAndIsReadBackOnReopening() {
        HReaderSettingAct act = open();
        // The pictures must match the stored values, whatever those start as.
        assertPictures(act, stored());
        // Two rounds: each row goes both ways; the reopened screen shows what was stored.
        for (int round = 0; round < 2; round++) {
            boolean[] before = stored();
            for (String[] row : SWITCHES) {
                // One click on every row.
                view(act, row[0]).performClick();
            }
            boolean[] after = stored();
            for (int i = 0; i < SWITCHES.length; i++) {
                // Every stored value must have flipped, and the message names the row.
                assertEquals(SWITCHES[i][0], !before[i], after[i]);
            }
            assertPictures(act, after);
            // A fresh screen must show the values just stored.
            act = open();
            assertPictures(act, after);
        }
    }

    @Test
    public void sliderStoresBrightnessSetsTheWindowsAndStopsFollowingTheSystem() {
        HReaderSettingAct act = open();
        SeekBar bar = view(act, "seekbar_screen_light");
        // Progress runs from 0 to 255, so brightness is progress / 255: 37 gives about 0.145.
        assertEquals(255, bar.getMax());
        assertTrue(QReaderConfig.isFollowSettingLight());

        // Starts a drag first, as a user would, before the bar moves.
        shadowOf(bar).getOnSeekBarChangeListener().onStartTrackingTouch(bar);
        bar.setProgress(37);

        assertEquals(37, QReaderConfig.getScreenLight(act));
        assertEquals(37 / 255f, act.getWindow().getAttributes().screenBrightness, 0.001f);
        // Moving the bar turns off following the system light, and its picture turns off with it.
        assertFalse(QReaderConfig.isFollowSettingLight());
        assertPictures(act, stored());
    }

    @Test
    public void nightSwitchAddsAndRemovesTheOverlay() {
        HReaderSettingAct act = open();
        ShadowWindowManagerImpl windows = Shadow.extract(act.getSystemService(Context.WINDOW_SERVICE));
        // Counted first so that other window views don't matter. The night row must add one view
        // and then remove it.
        int count = windows.getViews().size();
        View night = view(act, "ll_night_mode");

        night.performClick();
        assertEquals(count + 1, windows.getViews().size());
        night.performClick();
        assertEquals(count, windows.getViews().size());
    }

    @Test
    public void cleanCacheEmptiesTheBookCoverAndTmpFoldersAndKeepsThem() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        HReaderPATH.init();
        // Each folder gets a subfolder holding a file, so the clean must remove nested content
        // too.
        String[] dirs = { HReaderPATH.getBookDir(), HReaderPATH.getCoverDir(), HReaderPATH.getCacheDir() };
        for (String dir : dirs) {
            new File(dir, "1001").mkdirs();
            assertTrue(new File(dir, "1001/x.txt").createNewFile());
        }
        HReaderSettingAct act = open();

        view(act, "ll_clean_cache").performClick();
        // Confirms in the dialog. The clean ends with a toast, which is waited for below.
        ShadowDialog.getLatestDialog().findViewById(id(act, "id", "hreader_btn_confirm")).performClick();

        waitFor(() -> "缓存清理成功".equals(ShadowToast.getTextOfLatestToast()));
        for (String dir : dirs) {
            // The folders stay, and only what they hold is removed.
            assertTrue(new File(dir).isDirectory());
            assertEquals(dir, 0, new File(dir).list().length);
        }
    }

    /** Puts the book on the shelf with a local chapter list of the given length. */
    private static void shelve(String bookId, int chapters) throws Exception {
        // Only the id is set on the shelf entry. The chapter count comes from the file written
        // below.
        QReaderBookInfo book = new QReaderBookInfo();
        book.mBookId = bookId;
        HReaderTableBookShelf.insert(book);
        StringBuilder json = new StringBuilder("{\"chapterinfo\":[");
        for (int i = 1; i <= chapters; i++) {
            // Two chapters give {"chapterinfo":[{"id":1,"is_vip":0},{"id":2,"is_vip":0}]}.
            json.append(i > 1 ? "," : "").append("{\"id\":").append(i).append(",\"is_vip\":0}");
        }
        File file = new File(HReaderPATH.getChapListPath(bookId));
        // The book's folder may not exist yet.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(json.append("]}").toString().getBytes("UTF-8"));
        }
    }

    /** Shelves 1001 (3 chapters on the stand-in) and 1002 (2), then taps the update row. */
    private static HReaderSettingAct checkUpdate(BookServer server, int localChaps1001) throws Exception {
        // Set before the screen opens, so the check goes to this server.
        QReaderConstant.setServerURL(server.getBaseURL());
        shelve("1001", localChaps1001);
        shelve("1002", 2);
        HReaderSettingAct act = open();
        view(act, "ll_update_shelf_book").performClick();
        // The dialog stays up while the check runs.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        return act;
    }

    @Test
    public void updateCheckMarksOnlyTheBookWithMoreChaptersOnTheServer() throws Exception {
        BookServer server = BookServer.start(0, new File("stubs/server/data"));
        try {
            // Two local chapters against three on the server, so only 1001 is marked.
            checkUpdate(server, 2);
            // The first toast marks the end of the check.
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("图书已更新", ShadowToast.getTextOfLatestToast());
            assertEquals(1, HReaderTableBookShelf.query("1001").mHasUpdate);
            assertEquals(0, HReaderTableBookShelf.query("1002").mHasUpdate);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            server.stop();
        }
    }

    @Test
    public void updateCheckWithNoneClosesTheDialog() throws Exception {
        BookServer server = BookServer.start(0, new File("stubs/server/data"));
        try {
            // Three local chapters match the server, and 1002 matches too, so nothing is marked.
            checkUpdate(server, 3);
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertNotEquals("图书已更新", ShadowToast.getTextOfLatestToast());
            assertEquals(0, HReaderTableBookShelf.query("1001").mHasUpdate);
            assertEquals(0, HReaderTableBookShelf.query("1002").mHasUpdate);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            server.stop();
        }
    }

    @Test
    public void updateCheckOnAnEmptyShelfSaysSo() {
        HReaderSettingAct act = open();
        view(act, "ll_update_shelf_book").performClick();
        // Runs the posted work so the toast is shown.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("书架没有图书,请添加书籍阅读吧", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void serviceDialogShowsVersionUserIdAndPhoneDialsItAndTheChannelOnADoubleTapOnly() {
        QReaderUserInfo user = new QReaderUserInfo();
        user.mUserId = "u42";
        user.mUserPwd = "pw123";
        HReaderTableUserInfo.insertOrUpdate(user);
        String stored = HReaderTableUserInfo.query().mUserPwd;
        // The password must be stored, but neither empty nor as given.
        assertFalse(stored, stored.isEmpty() || stored.contains("pw123"));
        HReaderSettingAct act = open();

        view(act, "hreader_tv_right").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("V1.0.0", ((TextView) dialog.findViewById(id(act, "id", "tv_current_version"))).getText().toString());
        assertEquals("u42", ((TextView) dialog.findViewById(id(act, "id", "tv_current_userid"))).getText().toString());
        assertEquals(act.getString(id(act, "string", "hreader_kfqq")),
                ((TextView) dialog.findViewById(id(act, "id", "tv_kfqq_number"))).getText().toString());
        TextView phone = (TextView) dialog.findViewById(id(act, "id", "tv_kfphone_number"));
        assertEquals("4000000000", phone.getText().toString());
        phone.performClick();
        // Opens the dialer with the number; it does not place the call.
        Intent dial = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());

        // Two taps 600 ms apart show nothing; two within 500 ms show the channel.
        View contact = dialog.findViewById(id(act, "id", "hreader_tv_contact_us"));
        contact.performClick();
        // Advances the main looper's clock, so the taps are 600 ms apart.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // This tap is too late to complete a pair, but it starts the next one.
        contact.performClick();
        assertNull(ShadowToast.getTextOfLatestToast());
        // 400 ms on, within 500 ms of the last tap, so the next tap completes a pair.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        contact.performClick();
        // Checked first, so the toast comparison can't pass on two nulls.
        assertNotNull(QReaderConfig.getChannelId(act));
        assertEquals(QReaderConfig.getChannelId(act), ShadowToast.getTextOfLatestToast());
    }
}
