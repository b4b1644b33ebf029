/*
 * Opens a web page in the shared web layout with a fixed title, a progress bar and a retry panel
 * for load errors. starActivity stores the right-hand label and a ua string in static fields and
 * passes the URL in the intent. onCreate then builds the views, hands the ua string and a load
 * callback to the web view, and loads the URL. The callback toggles the error panel, drives the
 * progress bar and sets mIsCurIndexPage from the current URL, while back here always closes the
 * screen rather than walking web history.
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
import com.bj.soft.hreader.utils.HReaderLOG;
import com.bj.soft.hreader.utils.HReaderPhoneUtils;
import com.bj.soft.hreader.utils.HReaderResUtils;
import com.bj.soft.hreader.utils.HReaderUtils;

/**
 * QQ钱包
 */
@SuppressLint("NewApi")
public class QReaderQQQBActivity extends QReaderBaseActivity {

    private QReaderWebView mHReaderWebView  = null;
    private ProgressBar mProgressBar        = null;
    private LinearLayout mLinPayNetError    = null;
    private ImageView   mBtnNetError        = null;
    private LinearLayout mLeftBack          = null;
    private TextView    mTvTitle            = null;
    private TextView    mTvRight            = null;
    /**
     * Static, so it is shared by every instance and written by starActivity before the intent
     * starts; initView shows it as the right-hand text, so the label is whatever the latest
     * starActivity call passed.
     */
    private static String mRight            = "书架";
    /**
     * Also set by starActivity and passed to the web view in initView, so the latest call's value
     * applies to the next screen created.
     */
    private static String mUA               = "";
    
    // 进入页面索引页面 回退不再加载
    public boolean mIsCurIndexPage          = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window features must be requested before setContentView, since Android rejects
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        requestWindowFeature(Window.FEATURE_PROGRESS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        HReaderLOG.E("readerTest", "version->" + HReaderPhoneUtils.getVersionCode());
        
        // 点击窗口外部不关闭
        if (HReaderPhoneUtils.getVersionCode() > Build.VERSION_CODES.GINGERBREAD_MR1) {
            // setFinishOnTouchOutside exists only from API 11, one level above GINGERBREAD_MR1
            // (10), hence the version guard.
            setFinishOnTouchOutside(false);
        }
        
        // Views are found by resource name at run time, so these names must match the resource
        // files.
        int contentView = HReaderResUtils.getIdByName(getApplicationContext(),"layout","hreader_act_wap");
        setContentView(contentView);
        
        // initView must run first because initListener attaches to the views it finds and initData
        // loads through the web view it initializes.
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
     * Does nothing for a null activity. Only the URL goes into the intent as the "url" extra;
     * right and ua are kept in static fields, which initView reads when the new screen is built.
     */
    public static void starActivity(Activity activity, String url, String right, String ua) {
        if (activity != null) {
            mRight = right;
            mUA = ua;
            Intent intent = new Intent(activity, QReaderQQQBActivity.class);
            intent.putExtra("url", url);
            activity.startActivity(intent);
            
            int forward = HReaderResUtils.getIdByName(activity.getApplicationContext(),"anim","hreader_push_left_in");
            int outward = HReaderResUtils.getIdByName(activity.getApplicationContext(),"anim","hreader_push_left_out");
            HReaderUtils.overridePendingTransition(activity, forward, outward);
        }
    }
    
    
    /**
     * An instance handler passed to the web view; every message falls to its default branch.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            default:
                break;
            }
        }
    };
    
    /**
     * Maps web view load codes: 0 shows the error panel, 6 hides it, 4 re-evaluates
     * mIsCurIndexPage from the current URL, and 5 carries progress as an Integer. Any title sent
     * with code 4 is not used, so the fixed title stays.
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
                // Cleared first so a URL matching neither test below leaves the flag false.
                mIsCurIndexPage = false;
                String url = mHReaderWebView.getUrl();
                HReaderLOG.E("readerTest", "webViewLoadResult url:" + url);
                if (!TextUtils.isEmpty(url)) {
                    if (url.toLowerCase().indexOf("gobackbookshelf") > 0) {
                        mIsCurIndexPage = true;
                    } else {
                        // 书城首页
                        if (url.startsWith("http://203.0.113.6/ucenter/bookstore/index.html")) {
                            // A URL starting with the fixed index address is also flagged.
                            mIsCurIndexPage = true;
                        }
                    }
                }
                break;
            case 5:
                if (object != null) {
                    // Example: 40 shows the bar if hidden and sets it to 40; 100 hides it again.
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
        // Unlike the search screen, the title is fixed here and is never replaced by load events.
        mTvTitle.setText("QQ钱包支付");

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
        // Passing null still makes the panel clickable, so taps on the error panel do not reach
        // the web view beneath.
        mLinPayNetError.setOnClickListener(null);
        int btnerror = HReaderResUtils.getIdByName(getApplicationContext(),"id","hreader_error_image_retry");
        mBtnNetError = (ImageView) findViewById(btnerror);
        mProgressBar.setVisibility(View.INVISIBLE);
        if (mHReaderWebView != null) {
            // Here the web view's fourth argument is the ua string from starActivity rather than
            // an empty one; this must happen before initData loads the URL.
            mHReaderWebView.init(this, null, mHandler, mUA, webViewLoadResult);
        }
    }

    private void initListener() {
        // Returning true consumes long presses so the web view's own long-press handling does not
        // start.
        mHReaderWebView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        // Focus is requested on press and release so page inputs can take keyboard input;
        // returning false keeps the web view's normal touch handling.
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

        mTvRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View paramView) {
                // The right-hand label closes the screen at once.
                finish();
            }
        });

        mBtnNetError.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHReaderWebView != null) {
                    // Stopping first cancels any load in progress before reloading the current
                    // page.
                    mHReaderWebView.stopLoading();
                    mHReaderWebView.reload();
                }
            }
        });

    }

    private void initData() {
        Intent intent = getIntent();
        String loadurl = "";
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                loadurl = bundle.getString("url");
            }
        }
        // With no intent, extras or url extra, loadurl stays empty and nothing is loaded.
        if (!TextUtils.isEmpty(loadurl)) {
            loadURL(loadurl);
        }
    }

    private void loadURL(final String url) {
        // History is cleared so this URL becomes the oldest entry in the web view's history.
        mHReaderWebView.clearHistory();
        mHReaderWebView.loadUrl(url);
        mHReaderWebView.setTag(url);
    }

    private void goBack() {
        // Back, from the system key or the back area, always finishes at once, whatever web
        // history exists or mIsCurIndexPage holds.
        finish();
    }

    @Override
    public void finish() {
        // overridePendingTransition must follow super.finish so every close plays the
        // right-in/right-out slide that mirrors the opening one.
        super.finish();
        int forward = HReaderResUtils.getIdByName(getApplicationContext(),"anim","hreader_push_right_in");
        int outward = HReaderResUtils.getIdByName(getApplicationContext(),"anim","hreader_push_right_out");
        HReaderUtils.overridePendingTransition(this,forward,outward);
    }
}
