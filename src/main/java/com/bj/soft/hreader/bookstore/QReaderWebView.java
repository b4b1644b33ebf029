package com.bj.soft.hreader.bookstore;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.bj.soft.hreader.config.QReaderConstant;
import com.bj.soft.hreader.utils.HReaderLOG;
import com.bj.soft.hreader.utils.HReaderUrlUtils;
import com.bj.soft.hreader.utils.HReaderWeixinQDUtils;
import com.bj.soft.hreader.widget.HReaderViewPager;

@SuppressLint("SetJavaScriptEnabled")
public class QReaderWebView extends WebView {
    
    /** 默认UA */
    public final static String DEFAULT_UA = "Mozilla/5.0 (Linux; Android 5.1; OPPO R9m Build/LMY47I; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/43.0.2357.121 Mobile Safari/537.36";
    
    /**
     * Set in init; used for intents, toasts, the Alipay task and URL parameters.
     */
    private Activity mActivity;
    
    /**
     * May be null; every callback checks it before reporting.
     */
    private QReaderWebViewLoad mHPayWebViewLoad;
    
    /**
     * Bridge object added or removed per page by setJavascriptFor.
     */
    private QReaderJavascript mJavascript;
    
    /**
     * Pages started minus pages finished; for example, a redirect chain of two starts and two
     * finishes returns it to 0.
     */
    private int mPageStartCount;
    
    // 加载失败
    private boolean mIsErrorPage;
    
    /**
     * Only the layout-inflation constructor exists; nothing is configured until init.
     */
    public QReaderWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }
    
    /**
     * 初始化WebView设置、JS接口及页面回调
     */
    @SuppressLint("InlinedApi")
    public void init(Activity activity, HReaderViewPager viewPager, final Handler handler, String UA,
            QReaderWebViewLoad hPayWebViewLoad) {
        
        mHPayWebViewLoad = hPayWebViewLoad;
        
        mIsErrorPage = false;
        
        mPageStartCount = 0;
        
        mActivity = activity;
        
        WebSettings settings = this.getSettings();
        
        // An empty or null UA falls back to the literal "selfclient".
        if (TextUtils.isEmpty(UA)) {
            settings.setUserAgentString("selfclient");
        } else {
            settings.setUserAgentString(UA);
        }
        settings.setJavaScriptEnabled(true);
        
        settings.setSupportZoom(false);
        // No cache is used, so every page is fetched from the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        
        settings.setSavePassword(false);
        settings.setSaveFormData(false);
        
        // 是否支持通过JS打开新的窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        
        // 设置WebView的屏幕缩放控制
        settings.setBuiltInZoomControls(false);
        
        mJavascript = new QReaderJavascript(activity, viewPager, this, handler);
        // Added once here; setJavascriptFor then keeps or removes it for each page.
        this.addJavascriptInterface(mJavascript, "XY_JS");
        
        this.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        this.setVerticalScrollBarEnabled(true);
        this.setHorizontalScrollBarEnabled(false);
        this.setHorizontalFadingEdgeEnabled(true);
        
        this.setWebViewClient(new WebViewClient() {
            
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                HReaderLOG.E("hreaderTest", "shouldOverrideUrlLoading:" + url);
                
                // 微信支付
                if (url.startsWith("weixin://wap/pay?")) {
                    boolean isCanWexinPay = HReaderWeixinQDUtils.isCanUseWeixinPay(QReaderWebView.this.mActivity);
                    if (isCanWexinPay) {
                        try {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            QReaderWebView.this.mActivity.startActivity(intent);
                        } catch (Exception e) {
                            // Failures such as no activity matching the intent are caught and only
                            // printed.
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(QReaderWebView.this.mActivity, "微信未安装或版本小于6.02", Toast.LENGTH_LONG).show();
                    }
                } else {
                    // 支付宝准备拉起
                    PayTask task = new PayTask(QReaderWebView.this.mActivity);
                    // The Alipay SDK decides whether the URL is a payment request. If it takes the
                    // URL, the callback later supplies a return URL, which is loaded on the UI
                    // thread through runOnUiThread.
                    boolean isIntercepted = task.payInterceptorWithUrl(url, true, new H5PayCallback() {
                        
                        @Override
                        public void onPayResult(final H5PayResultModel result) {
                            final String url = result.getReturnUrl();
                            HReaderLOG.E("hreaderTest", "result.getReturnUrl()---:" + result.getReturnUrl());
                            if (!TextUtils.isEmpty(url)) {
                                QReaderWebView.this.mActivity.runOnUiThread(new Runnable() {
                                    
                                    @Override
                                    public void run() {
                                        view.loadUrl(url);
                                    }
                                });
                            }
                            
                        }
                    });
                    HReaderLOG.E("hreaderTest", "isIntercepted---:" + isIntercepted);
                    
                    if (!isIntercepted) {
                        // URLs the SDK declines are loaded through the loadUrl override, so
                        // parameters are appended and the bridge is set.
                        view.loadUrl(url);
                    }
                }
                if (mHPayWebViewLoad != null) {
                    // State 8 is reported for every intercepted URL, whichever branch handled it.
                    mHPayWebViewLoad.loadResult(QReaderWebView.this, 8, url);
                }
                // Always returning true means the WebView never navigates on its own; every link
                // goes through the branches above.
                return true;
            }
            
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                HReaderLOG.E("hreaderTest", "onPageStarted:" + url);
                // Extra finish callbacks can drive the count negative, so it is clamped before
                // counting this start.
                if (mPageStartCount < 0) {
                    mPageStartCount = 0;
                }
                ++mPageStartCount;
                // 前进后退到的页面也只在服务器页面上有XY_JS
                setJavascriptFor(url);
                if (mHPayWebViewLoad != null) {
                    mHPayWebViewLoad.loadResult(QReaderWebView.this, 1, url);
                }
                
                super.onPageStarted(view, url, favicon);
            }
            
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                HReaderLOG.E("hreaderTest", "onReceivedError:");
                
                // The flag makes onPageFinished report failure instead of only success.
                mIsErrorPage = true;
                view.stopLoading();
                view.clearView();
                
                // SDK低于14时调整页面计数，使之后的onPageFinished回调加载失败结果
                if (Integer.valueOf(android.os.Build.VERSION.SDK) < Build.VERSION_CODES.ICE_CREAM_SANDWICH && mPageStartCount == 0) {
                    mPageStartCount = 2;
                }
                // Traced for old SDKs with a count of 0: the first check sets it to 2 and this
                // step lowers it to 1, so the next onPageFinished brings it to 0 and reports
                // failure.
                if (Integer.valueOf(android.os.Build.VERSION.SDK) < Build.VERSION_CODES.ICE_CREAM_SANDWICH && mPageStartCount > 0) {
                    mPageStartCount = mPageStartCount - 1;
                }
            }
            
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling refuses the page on any certificate error, so such loads end without
                // content.
                handler.cancel();
                HReaderLOG.E("hreaderTest", "onReceivedSslError:");
                
            }
            
            @Override
            public void onPageFinished(WebView view, String url) {
                String title = view.getTitle();
                HReaderLOG.E("hreaderTest", "onPageFinished title:" + title);
                if (!TextUtils.isEmpty(title)) {
                    // Titles beginning with this host string are shown as 书城 instead.
                    if (title.startsWith("wap.dm.10086.cn")) {
                        title = "书城";
                    }
                }
                HReaderLOG.E("hreaderTest", "onPageFinished url:" + url);
                // A finished page lowers the start count; failure is reported only once it reaches
                // 0.
                mPageStartCount = mPageStartCount - 1;
                if (mHPayWebViewLoad != null) {
                    // State 4 carries the title, which may be null or empty; the activity checks
                    // the URL before using it.
                    mHPayWebViewLoad.loadResult(QReaderWebView.this, 4, title);
                }
                // 加载成功
                if (!mIsErrorPage && mHPayWebViewLoad != null) {
                    mHPayWebViewLoad.loadResult(QReaderWebView.this, 6, url);
                }
                // 加载失败
                if (mIsErrorPage && (mPageStartCount == 0)) {
                    if (mHPayWebViewLoad != null) {
                        // For example, an error during a redirect keeps the count above 0 until
                        // the last page finishes; the failure is then reported once and the flag
                        // is reset.
                        mHPayWebViewLoad.loadResult(QReaderWebView.this, 0, -1);
                    }
                    mIsErrorPage = false;
                }
                
                if (mHPayWebViewLoad != null) {
                    // State 3 is always the last one sent for a finished page.
                    mHPayWebViewLoad.loadResult(QReaderWebView.this, 3, url);
                }
                
                super.onPageFinished(view, url);
            }
            
            @Override
            public void onFormResubmission(WebView view, Message dontResend, Message resend) {
                // Form data is re-posted without asking the user.
                resend.sendToTarget();
            }
            
            @Override
            public void onLoadResource(WebView view, String url) {
                HReaderLOG.E("hreaderTest", "onLoadResource url:" + url);
                super.onLoadResource(view, url);
                
                // Resource loads using the mqqapi forward scheme are opened as a VIEW intent
                // instead of being fetched.
                if (!TextUtils.isEmpty(url) && url.startsWith("mqqapi://forward/url")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        QReaderWebView.this.mActivity.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                
            }
            
        });
        
        // WebChromeClient是辅助WebView处理Javascript的对话框,网站图标,网站标题等等
        this.setWebChromeClient(new WebChromeClient() {
            
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                HReaderLOG.E("hreaderTest", "onProgressChanged:" + newProgress);
                if (mHPayWebViewLoad != null) {
                    // Progress values from 0 to 100 are forwarded as state 5.
                    mHPayWebViewLoad.loadResult(QReaderWebView.this, 5, newProgress);
                }
                
            }
            
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
            
        });
    }
    
    /**
     * 加载前追加URL参数
     */
    @Override
    public void loadUrl(String url) {
        
        HReaderLOG.E("hreaderTest", "loadurl url:" + url);
        // The bridge is decided on the URL as given, before parameters are appended; mActivity
        // must already be set by init.
        setJavascriptFor(url);
        super.loadUrl(HReaderUrlUtils.appendURLParam(mActivity.getApplicationContext(), url));
        // Clearing the flag after starting a new load means an error from an earlier page does not
        // mark this one as failed.
        mIsErrorPage = false;
    }
    
    /**
     * 只有服务器地址（追加通用参数的那些主机）的页面能调用XY_JS，其他网站的页面没有这个接口
     */
    private void setJavascriptFor(String url) {
        // A URL without a host, or a null URL, always loses the bridge.
        String host = url == null ? null : Uri.parse(url).getHost();
        // Host matching is exact: two fixed addresses plus the host of the configured server URL.
        if (host != null && (host.equals("203.0.113.6") || host.equals("203.0.113.122")
                || host.equals(Uri.parse(QReaderConstant.getServerURL()).getHost()))) {
            this.addJavascriptInterface(mJavascript, "XY_JS");
        } else {
            this.removeJavascriptInterface("XY_JS");
        }
    }
    
    @Override
    public void postUrl(String url, byte[] postData) {
        HReaderLOG.E("hreaderTest", "postUrl url:" + url);
        // Unlike loadUrl, posted loads get no appended parameters and no bridge change here.
        super.postUrl(url, postData);
        mIsErrorPage = false;
    }
    
    @Override
    public void reload() {
        // The retry image in the activity relies on this reset so that a successful reload reports
        // state 6.
        super.reload();
        mIsErrorPage = false;
    }
    
}
