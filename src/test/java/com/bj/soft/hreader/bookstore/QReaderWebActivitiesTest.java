package com.bj.soft.hreader.bookstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bj.soft.hreader.config.QReaderConstant;
import com.bj.soft.hreader.config.QReaderURLS;
import com.bj.soft.hreader.utils.HReaderResUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * Each page is started through its own start helper, so the intent extras under test are the ones
 * the app itself packs.
 */
@RunWith(RobolectricTestRunner.class)
public class QReaderWebActivitiesTest {

    /** The server setting; nothing listens there, the test WebView loads nothing. */
    private static final String BASE = "http://127.0.0.1:9";

    /**
     * The order matters: the first test pairs PAGES[i] with urls[i], and only indexes 0 and 1 are
     * expected to get the common params.
     */
    private static final Class<?>[] PAGES = { QReaderWebActivity.class, QRSearchWebActivity.class,
            QReaderQQQBActivity.class };

    @Before
    public void setUp() {
        // Every URL from QReaderURLS, and the pages' server-host checks, depend on this base, so
        // it must be set before any page starts.
        QReaderConstant.setServerURL(BASE);
    }

    /** Starts the page through its own start helper, from a plain host activity. */
    private static Activity start(Class<?> page, String url) {
        // The start helpers only start an intent. It is read back from the host and used to build
        // the page.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        if (page == QReaderWebActivity.class) {
            QReaderWebActivity.starActivity(host, url, "书架", "");
        } else if (page == QRSearchWebActivity.class) {
            QRSearchWebActivity.starActivity(host, url, "书架");
        } else {
            QReaderQQQBActivity.starActivity(host, url, "书架", "");
        }
        Intent intent = shadowOf(host).getNextStartedActivity();
        // Fails at once if a helper starts a different class than the one paired with it.
        assertEquals(page.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(page.asSubclass(Activity.class), intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T view(Activity act, String name) {
        // Ids are looked up by name at run time, so a renamed layout id gives a null view here.
        return (T) act.findViewById(HReaderResUtils.getIdByName(act, "id", name));
    }

    private static QReaderWebView web(Activity act) {
        return view(act, "hreader_webview");
    }

    @Test
    public void eachPageLoadsItsUrlWithTheCommonParamsOnlyOnServerHostsAndClosesOnItsRightLabel() {
        // The third URL is on a host outside BASE, so the page must load it unchanged.
        String[] urls = { QReaderURLS.getBookStoreURL(), QReaderURLS.getSearchURL(), "http://pay.example.org/qb.html" };
        for (int i = 0; i < PAGES.length; i++) {
            Activity page = start(PAGES[i], urls[i]);
            String loaded = shadowOf(web(page)).getLastLoadedUrl();
            if (i < 2) {
                // On server hosts the params follow the given URL directly, starting with "?v02=",
                // and "&v03=" comes later.
                assertTrue(loaded, loaded.startsWith(urls[i] + "?v02="));
                assertTrue(loaded, loaded.contains("&v03="));
            } else {
                assertEquals(urls[i], loaded);
            }
            TextView right = view(page, "hreader_tv_right");
            // The same label passed to the start helper must show on the right-hand view.
            assertEquals("书架", right.getText().toString());
            right.performClick();
            assertTrue(page.isFinishing());
        }
    }

    @Test
    public void theSimOperatorIsSentWithoutThePhoneStatePermission() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowTelephonyManager tm = shadowOf((TelephonyManager) host.getSystemService(Context.TELEPHONY_SERVICE));
        // The permission is denied and only the SIM state and operator are set, so u06 must be
        // derived from the operator alone.
        tm.setReadPhoneStatePermission(false);
        tm.setSimState(TelephonyManager.SIM_STATE_READY);
        tm.setSimOperator("46001");
        String loaded = shadowOf(web(start(QReaderWebActivity.class, QReaderURLS.getBookStoreURL()))).getLastLoadedUrl();
        assertTrue(loaded, loaded.contains("&u06=2&"));
    }

    @Test
    public void onlyServerPagesGetTheBookstoreBridge() {
        Activity page = start(QReaderWebActivity.class, QReaderURLS.getBookStoreURL());
        QReaderWebView web = web(page);
        ShadowWebView shadow = shadowOf(web);
        assertNotNull(shadow.getJavascriptInterface("XY_JS"));
        // Navigating to a foreign host must remove the XY_JS bridge before that page can call it.
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, "http://other.example.org/a.html");
        assertNull(shadow.getJavascriptInterface("XY_JS"));
        // back in history to a server page
        shadow.getWebViewClient().onPageStarted(web, BASE + "/a.html", null);
        // A page start alone brings the bridge back. This covers history steps that never pass
        // through shouldOverrideUrlLoading.
        assertNotNull(shadow.getJavascriptInterface("XY_JS"));
    }

    @Test
    public void aViewWithoutALoadListenerFinishesItsPages() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A bare view with a null listener. The test passes as long as no callback below throws.
        QReaderWebView web = new QReaderWebView(host, null);
        web.init(host, null, new Handler(), "", null);
        web.loadUrl(BASE + "/a.html");
        WebViewClient client = shadowOf(web).getWebViewClient();
        // One clean load, then one with an error between start and finish. Both must finish
        // without a listener.
        for (boolean fails : new boolean[] { false, true }) {
            client.onPageStarted(web, BASE + "/a.html", null);
            if (fails) {
                client.onReceivedError(web, -2, "down", BASE + "/a.html");
            }
            client.onPageFinished(web, BASE + "/a.html");
        }
    }

    @Test
    public void eachPageShowsProgressTitleAndTheErrorPanelAndRetries() {
        for (Class<?> cls : PAGES) {
            Activity page = start(cls, BASE + "/a.html");
            QReaderWebView web = web(page);
            ShadowWebView shadow = shadowOf(web);
            ProgressBar bar = view(page, "hreader_progressbar");
            View panel = view(page, "hreader_net_error");
            WebViewClient client = shadow.getWebViewClient();
            String url = web.getUrl();

            // Below 100 the bar is shown with the value. At 100 it becomes INVISIBLE, not GONE.
            shadow.getWebChromeClient().onProgressChanged(web, 40);
            assertEquals(View.VISIBLE, bar.getVisibility());
            assertEquals(40, bar.getProgress());
            shadow.getWebChromeClient().onProgressChanged(web, 100);
            assertEquals(View.INVISIBLE, bar.getVisibility());

            client.onPageStarted(web, url, null);
            // The panel appears only after onPageFinished, following the error reported during the
            // load.
            client.onReceivedError(web, -2, "down", url);
            client.onPageFinished(web, url);
            assertEquals(cls.getName(), View.VISIBLE, panel.getVisibility());

            view(page, "hreader_error_image_retry").performClick();
            // Retry reloads exactly once. A later start and finish without an error hides the
            // panel as GONE.
            assertEquals(1, shadow.getReloadInvocations());
            client.onPageStarted(web, url, null);
            client.onPageFinished(web, url);
            assertEquals(View.GONE, panel.getVisibility());
            // The QQ wallet page keeps the title it was started with.
            String title = cls == QReaderQQQBActivity.class ? "QQ钱包支付" : web.getTitle();
            assertEquals(cls.getName(), title, ((TextView) view(page, "hreader_tv_title")).getText().toString());
        }
    }

    @Test
    public void backStepsThroughHistoryBeforeClosingButTheQQWalletPageClosesAtOnce() {
        for (Class<?> cls : PAGES) {
            Activity page = start(cls, BASE + "/a.html");
            ShadowWebView shadow = shadowOf(web(page));
            // Two history entries, so canGoBack is true on the first press.
            shadow.pushEntryToHistory(BASE + "/a.html");
            shadow.pushEntryToHistory(BASE + "/b.html");
            View back = view(page, "hreader_ll_back");

            back.performClick();
            if (cls == QReaderQQQBActivity.class) {
                assertEquals(0, shadow.getGoBackInvocations());
                assertTrue(page.isFinishing());
                continue;
            }
            // The first press steps back once and keeps the page open. The second press closes it.
            assertEquals(cls.getName(), 1, shadow.getGoBackInvocations());
            assertFalse(page.isFinishing());
            back.performClick();
            assertTrue(page.isFinishing());
        }
    }

    @Test
    public void backOnTheBookstoreIndexClosesAtOnce() {
        Activity page = start(QReaderWebActivity.class, QReaderURLS.getBookStoreURL());
        QReaderWebView web = web(page);
        shadowOf(web).pushEntryToHistory(BASE + "/a.html");
        // The current entry is the bookstore index with a query after it, and it still counts as
        // the index.
        shadowOf(web).pushEntryToHistory(QReaderURLS.getBookStoreURL() + "?v02=x");
        // The finish callback lets the page note the current URL before back is pressed.
        shadowOf(web).getWebViewClient().onPageFinished(web, web.getUrl());

        page.onBackPressed();
        assertEquals(0, shadowOf(web).getGoBackInvocations());
        assertTrue(page.isFinishing());
    }

    @Test
    public void weixinWithoutWeChatToastsOtherLinksLoadAndMqqResourcesStartAView() {
        Activity page = start(QReaderWebActivity.class, QReaderURLS.getBookStoreURL());
        QReaderWebView web = web(page);
        WebViewClient client = shadowOf(web).getWebViewClient();
        String loaded = shadowOf(web).getLastLoadedUrl();

        // The weixin link is taken over (true) and nothing new is loaded. WeChat is not installed
        // under Robolectric, so a toast is shown.
        assertTrue(client.shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=1"));
        assertEquals("微信未安装或版本小于6.02", ShadowToast.getTextOfLatestToast());
        assertEquals(loaded, shadowOf(web).getLastLoadedUrl());

        // The payment stand-in takes no URL over, so the page loads it (with the common params).
        String order = QReaderURLS.getBookOrderURL("1001", "3");
        // The order URL already has a query, so the common params are joined with "&v02=" rather
        // than "?".
        assertTrue(client.shouldOverrideUrlLoading(web, order));
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(order + "&v02="));

        // A mqqapi resource is not loaded. It starts ACTION_VIEW with the URI unchanged.
        client.onLoadResource(web, "mqqapi://forward/url?src_type=web");
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("mqqapi://forward/url?src_type=web", intent.getDataString());
    }
}
