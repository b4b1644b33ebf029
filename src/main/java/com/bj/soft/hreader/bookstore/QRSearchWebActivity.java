/*
 * Shows a web page inside the app with a title bar, a progress bar and a retry panel for load
 * errors. starActivity stores the right-hand label in a static field and passes the URL as an
 * intent extra; onCreate then builds the views, wires the listeners and loads that URL. Load
 * events from the web view arrive through webViewLoadResult, which toggles the error panel, drives
 * the progress bar, sets the title and flags pages after which back should close the screen.
 * goBack reads that flag to choose between web history and finish, and finish adds the closing
 * slide animation.
 */
package com.bj.soft.hreader.bookstore;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bj.soft.hreader.app.QReaderBaseActivity;
import com.bj.soft.hreader.config.QReaderURLS;
import com.bj.soft.hreader.utils.HReaderLOG;
import com.bj.soft.hreader.utils.HReaderPhoneUtils;
import com.bj.soft.hreader.utils.HReaderResUtils;
import com.bj.soft.hreader.utils.HReaderUtils;

/**
 * 书城搜索页
 */
@SuppressLint("NewApi")
public class QRSearchWebActivity extends QReaderBaseActivity {

    private QReaderWebView mHReaderWebView  = null;
    private ProgressBar mProgressBar        = null;
    private LinearLayout mLinPayNetError    = null;
    private ImageView mBtnNetError          = null;
    private LinearLayout mLeftBack          = null;
    private TextView mTvTitle               = null;
    private TextView mTvRight               = null;
    /**
     * Static, so it is shared by every instance; starActivity writes it before starting the
     * activity and initView copies it into the right-hand text, so the label shown is whatever the
     * latest starActivity call passed.
     */
    private static String mRight = "书架";

    // 进入页面索引页面 回退不再加载
    private boolean mIsCurIndexPage         = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window features must be requested before setContentView below, since Android
        // rejects feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        requestWindowFeature(Window.FEATURE_PROGRESS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        HReaderLOG.E("readerTest", "version->" + HReaderPhoneUtils.getVersionCode());
        
        // 点击窗口外部不关闭
        if (HReaderPhoneUtils.getVersionCode() > Build.VERSION_CODES.GINGERBREAD_MR1) {
            // setFinishOnTouchOutside exists only from API 11, one level above GINGERBREAD_MR1
            // (10), so the call is guarded by the reported version.
            setFinishOnTouchOutside(false);
        }
        
        // The layout is found by its name at run time, and initView finds its child views the same
        // way, so these names must match the resource files.
        int contentView = HReaderResUtils.getIdByName(getApplicationContext(),"layout","hreader_act_wap");
        setContentView(contentView);
        
        // Order matters: initView finds the views and initializes the web view, initListener
        // attaches to those views, and initData loads the URL only after the web view has its
        // callback.
        initView();
        initListener();
        initData();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    
    @Override
    public void onBackPressed() {
        goBack();
    }
    
    /**
     * Does nothing for a null activity. The URL travels in the "url" extra read by initData, while
     * right goes into the static mRight because it is not put in the intent. The left-in/left-out
     * slide is applied to the calling activity right after startActivity.
     */
    public static void starActivity(Activity activity, String url, String right) {
        if (activity != null) {
            mRight = right;
            Intent intent = new Intent(activity, QRSearchWebActivity.class);
            intent.putExtra("url", url);
            activity.startActivity(intent);
            
            int forward = HReaderResUtils.getIdByName(activity.getApplicationContext(),"anim","hreader_push_left_in");
            int outward = HReaderResUtils.getIdByName(activity.getApplicationContext(),"anim","hreader_push_left_out");
            HReaderUtils.overridePendingTransition(activity, forward, outward);
        }
    }
    
    
    /**
     * Passed to the web view in initView; every message falls to the default branch here.
     */
    public static Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            default:
                break;
            }
        }
    };
    
    /**
     * Receives load events from the web view by integer code: 0 shows the error panel, 6 hides it,
     * 4 supplies an optional title and re-evaluates mIsCurIndexPage from the current URL, and 5
     * carries load progress as an Integer.
     */
    private QReaderWebViewLoad webViewLoadResult = new QReaderWebViewLoad() {

        @Override
        public void loadResult(QReaderWebView view, int code, Object object) {
            switch (code) {
            case 0:
                mLinPayNetError.setVisibility(View.VISIBLE);
                break;
            case 6:
                mLinPayNetError.setVisibility(View.GONE);
                break;
            case 4:
                // The flag is cleared first, so a page that matches neither test below lets back
                // walk the web history again.
                mIsCurIndexPage = false;
                String url = mHReaderWebView.getUrl();
                HReaderLOG.E("readerTest", "webViewLoadResult url:" + url);
                if (!TextUtils.isEmpty(url)) {
                    if (object != null) {
                        try {
                            // The cast sits inside the try, so a non-String object is caught and
                            // printed instead of ending the callback; the title then keeps its
                            // previous text.
                            mTvTitle.setText((String) object);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    
                    if (url.toLowerCase().indexOf("gobackbookshelf") > 0) {
                        mIsCurIndexPage = true;
                    } else {
                        // 书城搜索页
                        if (url.startsWith(QReaderURLS.getSearchURL())) {
                            // A URL starting with the search base URL is also flagged, so back
                            // from the search page closes the activity instead of returning to
                            // earlier history.
                            mIsCurIndexPage = true;
                        }
                    }
                }
                break;
            case 5:
                if (object != null) {
                    // Example: 40 makes the bar visible if it was hidden and sets it to 40; 100
                    // hides it, so the bar shows only while a load is in progress.
                    int process = (Integer) object;
                    if (process == 100) {
                        mProgressBar.setVisibility(View.INVISIBLE);
                    } else {
                        if (mProgressBar.getVisibility() == View.INVISIBLE) {
                            mProgressBar.setVisibility(View.VISIBLE);
                        }
                        mProgressBar.setProgress(process);
                    }
                }
                break;
            default:
                break;
            }
        }
    };

    private void initView() {
        int leftback = HReaderResUtils.getIdByName(getApplicationContext(),"id","hreader_ll_back");
        mLeftBack = (LinearLayout) findViewById(leftback);
        int title = HReaderResUtils.getIdByName(getApplicationContext(),"id","hreader_tv_title");
        mTvTitle = (TextView) findViewById(title);
        // The title starts empty and is filled in by code-4 load events.
        mTvTitle.setText("");

        int right = HReaderResUtils.getIdByName(getApplicationContext(),"id","hreader_tv_right");
        mTvRight = (TextView) findViewById(right);
        mTvRight.setVisibility(View.VISIBLE);
        mTvRight.setText(mRight);

        int webview = HReaderResUtils.getIdByName(getApplicationContext(),"id","hreader_webview");
        mHReaderWebView = (QReaderWebView) findViewById(webview);

        int progressbar = HReaderResUtils.getIdByName(getApplicationContext(),"id","hreader_progressbar");
        mProgressBar = (ProgressBar) findViewById(progressbar);
        int layerror = HReaderResUtils.getIdByName(getApplicationContext(),"id","hreader_net_error");
        mLinPayNetError = (LinearLayout) findViewById(layerror);
        // Passing null still makes the panel clickable on Android, so taps on the error panel are
        // absorbed rather than reaching the web view beneath it.
        mLinPayNetError.setOnClickListener(null);
        int btnerror = HReaderResUtils.getIdByName(getApplicationContext(),"id","hreader_error_image_retry");
        mBtnNetError = (ImageView) findViewById(btnerror);
        // Hidden until the first progress event below 100 arrives.
        mProgressBar.setVisibility(View.INVISIBLE);
        if (mHReaderWebView != null) {
            // The web view gets this activity, the static handler, an empty string as its fourth
            // argument and the load callback; this must run before initData loads anything.
            mHReaderWebView.init(this, null, mHandler, "", webViewLoadResult);
        }
    }

    private void initListener() {
        // Returning true consumes long presses, so the web view's own long-press handling, such as
        // text selection, does not start.
        mHReaderWebView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        // Focus is requested on press and release so the page's input fields can take keyboard
        // input; returning false leaves the touch to the web view's normal handling.
        mHReaderWebView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_UP:
                    if (!v.hasFocus()) {
                        v.requestFocus();
                    }
                    break;
                }
                return false;
            }
        });

        mLeftBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View paramView) {
                goBack();
            }
        });

        // The right-hand label closes the screen at once, skipping any web history.
        mTvRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View paramView) {
                finish();
            }
        });

        mBtnNetError.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHReaderWebView != null) {
                    // Stopping first cancels any load in progress so the reload starts fresh from
                    // the current page.
                    mHReaderWebView.stopLoading();
                    mHReaderWebView.reload();
                }
            }
        });

    }

    /**
     * A missing intent, extras bundle or url extra leaves loadurl empty and nothing is loaded, so
     * the web view stays blank.
     */
    private void initData() {
        Intent intent = getIntent();
        String loadurl = "";
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                loadurl = bundle.getString("url");
            }
        }
        if (!TextUtils.isEmpty(loadurl)) {
            loadURL(loadurl);
        }
    }

    private void loadURL(final String url) {
        // History is cleared before loading so this URL becomes the oldest entry and back cannot
        // reach pages from before it.
        mHReaderWebView.clearHistory();
        mHReaderWebView.loadUrl(url);
        // The starting URL is kept on the view as its tag.
        mHReaderWebView.setTag(url);
    }

    private void goBack() {
        // Example: after moving from page A to page B, back returns to A; if B is the search page
        // or contains gobackbookshelf, the flag is set and back finishes instead, as it also does
        // when no history remains.
        if (mHReaderWebView.canGoBack() && (!mIsCurIndexPage)) {
            mHReaderWebView.goBack();
        }
        else {
            mIsCurIndexPage = false;
            finish();
        }
    }

    @Override
    public void finish() {
        // Every exit path, including back and the right-hand label, goes through here;
        // overridePendingTransition must follow super.finish so the right-in/right-out slide
        // mirrors the opening animation.
        super.finish();
        int forward = HReaderResUtils.getIdByName(getApplicationContext(),"anim","hreader_push_right_in");
        int outward = HReaderResUtils.getIdByName(getApplicationContext(),"anim","hreader_push_right_out");
        HReaderUtils.overridePendingTransition(this,forward,outward);
    }
}
