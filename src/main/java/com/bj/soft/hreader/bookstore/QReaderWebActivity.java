/*
 * Shows a URL inside QReaderWebView on a full-screen page with a back button, a title, a
 * right-hand text button that closes the screen, a progress bar and a network-error panel with a
 * retry image. starActivity stores the right-hand label and the user agent in static fields and
 * then launches the activity with the URL as an extra. initView reads those statics, so they must
 * be set before the activity is created. The web view reports load events through
 * webViewLoadResult as numeric states. These states drive the progress bar, the title, the error
 * panel and mIsCurIndexPage, which decides whether back steps through page history or closes the
 * screen.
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

@SuppressLint("NewApi")
public class QReaderWebActivity extends QReaderBaseActivity {
    
    // HReaderWebview
    private QReaderWebView mHReaderWebView;
    // 进度条
    private ProgressBar mProgressBar;
    // 返回
    private LinearLayout mLeftBack;
    // 标题
    private TextView mTvTitle;
    // 右边
    private TextView mTvRight;
    // 页面为首页
    private boolean mIsCurIndexPage = false;
    // 右边文字
    private static String mRight = "书架";
    // 浏览器UA
    private static String mUA = "";
    
    // 网络错误
    private LinearLayout mLinPayNetError;
    /**
     * Retry image inside the error panel; clicking it stops any current load and reloads the web
     * view.
     */
    private ImageView mBtnNetError;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 无标题栏，显示进度
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Both window features are requested before setContentView below, because features can no
        // longer be requested once content has been added.
        requestWindowFeature(Window.FEATURE_PROGRESS);
        // 设置屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        HReaderLOG.E("hreaderTest", "version->" + HReaderPhoneUtils.getVersionCode());
        // 点击窗口外部时不关闭
        if (HReaderPhoneUtils.getVersionCode() > Build.VERSION_CODES.GINGERBREAD_MR1) {
            // setFinishOnTouchOutside exists only from API 11, hence the version check; with
            // false, a touch outside the window does not close the activity.
            setFinishOnTouchOutside(false);
        }
        
        // Layouts, view ids and animations are all looked up by resource name at runtime through
        // HReaderResUtils instead of generated R constants.
        int actWebId = HReaderResUtils.getIdByName(this.getApplicationContext(), "layout",
                "hreader_act_wap");
        setContentView(actWebId);
        
        // The order matters: initListener attaches to views found by initView, and initData loads
        // through the web view that initView initialised.
        initView();
        initListener();
        initData();
    }
    
    // 启动AcitivityH5
    public static void starActivity(Activity context, String url, String right, String ua) {
        // With a null context nothing happens, and the static label and user agent keep their
        // previous values.
        if (context != null) {
            // These are static, so the last caller's values are the ones that any new instance
            // reads in initView.
            mRight = right;
            mUA = ua;
            
            Intent intent = new Intent(context, QReaderWebActivity.class);
            // The URL travels as the "url" extra and is read back in initData.
            intent.putExtra("url", url);
            context.startActivity(intent);
            int pushLeftInId = HReaderResUtils.getIdByName(context.getApplicationContext(), "anim",
                    "hreader_push_left_in");
            int pushLeftOutId = HReaderResUtils.getIdByName(context.getApplicationContext(), "anim",
                    "hreader_push_left_out");
            HReaderUtils.overridePendingTransition(context, pushLeftInId, pushLeftOutId);
        }
    }
    
    // 初始化控件
    private void initView() {
        int llTitleLeft = HReaderResUtils.getIdByName(this.getApplicationContext(), "id", "hreader_ll_back");
        mLeftBack = (LinearLayout) findViewById(llTitleLeft);
        
        int tvTitleId = HReaderResUtils.getIdByName(this.getApplicationContext(), "id", "hreader_tv_title");
        mTvTitle = (TextView) findViewById(tvTitleId);
        // 设置标题
        mTvTitle.setText("");
        
        int tvRightId = HReaderResUtils.getIdByName(this.getApplicationContext(), "id", "hreader_tv_right");
        mTvRight = (TextView) findViewById(tvRightId);
        // 设置显示右边
        mTvRight.setVisibility(View.VISIBLE);
        // 设置内容
        mTvRight.setText(mRight);
        
        int webViewId = HReaderResUtils.getIdByName(this.getApplicationContext(), "id", "hreader_webview");
        mHReaderWebView = (QReaderWebView) findViewById(webViewId);
        
        int progressBarId = HReaderResUtils.getIdByName(this.getApplicationContext(), "id",
                "hreader_progressbar");
        mProgressBar = (ProgressBar) findViewById(progressBarId);
        
        int payNetError = HReaderResUtils.getIdByName(this.getApplicationContext(), "id", "hreader_net_error");
        mLinPayNetError = (LinearLayout) findViewById(payNetError);
        // Setting even a null listener makes the panel clickable, so touches on it are consumed
        // instead of reaching the web view beneath.
        mLinPayNetError.setOnClickListener(null);
        
        int btnNewError = HReaderResUtils.getIdByName(this.getApplicationContext(), "id",
                "hreader_error_image_retry");
        mBtnNetError = (ImageView) findViewById(btnNewError);
        
        mProgressBar.setVisibility(View.INVISIBLE);
        
        if (null != mHReaderWebView) {
            // No view pager is passed; an empty mUA makes the web view use its own fallback user
            // agent.
            mHReaderWebView.init(this, null, mHandler, mUA, webViewLoadResult);
        }
        
    }
    
    // 初始化事件
    private void initListener() {
        mHReaderWebView.setOnLongClickListener(new View.OnLongClickListener() {
            
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes long presses, so the web view's own long-press handling
                // does not run.
                return true;
            }
        });
        mHReaderWebView.setOnTouchListener(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        if (!v.hasFocus()) {
                            // The web view takes focus on press and release so that form fields in
                            // the page can receive keyboard input.
                            v.requestFocus();
                        }
                        break;

                }
                // Returning false lets the web view still process the touch normally.
                return false;
            }
        });
        mLeftBack.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The back arrow behaves like the hardware back key. The right-hand text, by
                // contrast, always closes the screen.
                goBack();
            }
        });
        mTvRight.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mBtnNetError.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (null != mHReaderWebView) {
                    // The reload override below clears the web view's error flag, so a successful
                    // retry can hide the panel again.
                    mHReaderWebView.stopLoading();
                    mHReaderWebView.reload();
                }
            }
        });
        
    }
    
    // 初始化数据
    private void initData() {
        Intent intent = this.getIntent();
        String loadurl = "";
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                loadurl = bundle.getString("url");
            }
        }
        // If the extra is missing or empty, no page is loaded and the screen stays blank.
        if (!TextUtils.isEmpty(loadurl)) {
            loadURL(loadurl);
        }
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
    
    // 加载URL
    private void loadURL(String url) {
        // History is cleared before loading, so back navigation cannot return to pages shown
        // before this URL.
        mHReaderWebView.clearHistory();
        mHReaderWebView.loadUrl(url);
        // The tag keeps the URL as requested, before QReaderWebView appends its parameters.
        mHReaderWebView.setTag(url);
    }
    
    private void goBack() {
        // Example: on a store sub-page with history, back goes to the previous page; on a page
        // flagged as the index (mIsCurIndexPage true), or with no history, the activity finishes
        // instead.
        if (mHReaderWebView.canGoBack() == true && mIsCurIndexPage == false) {
            mHReaderWebView.goBack();
            return;
        }
        mIsCurIndexPage = false;
        finish();
    }
    
    @Override
    public void finish() {
        // Every finish, including the right-hand button and goBack, plays the slide-right exit
        // animation.
        super.finish();
        int pushRightInId = HReaderResUtils.getIdByName(QReaderWebActivity.this.getApplicationContext(),
                "anim", "hreader_push_right_in");
        int pushRightOutId = HReaderResUtils.getIdByName(QReaderWebActivity.this.getApplicationContext(),
                "anim", "hreader_push_right_out");
        HReaderUtils.overridePendingTransition(this, pushRightInId, pushRightOutId);
        
    }
    
    // 支付网页的结果事件
    private QReaderWebViewLoad webViewLoadResult = new QReaderWebViewLoad() {
        
        @Override
        public void loadResult(QReaderWebView hPayWebView, int loadState, Object paramObject) {
            // States from the web view: 1 started, 5 progress, 4 finished with title, 0 failed, 6
            // succeeded, 8 link intercepted; state 3 is also sent but falls through unhandled.
            switch (loadState) {
                // 加载开始
                case 1: {
                    
                }
                break;
                
                // 加载中
                case 5: {
                    if (null != paramObject) {
                        // The progress arrives as a boxed Integer from onProgressChanged; for
                        // example, 40 shows the bar at 40, and 100 hides it.
                        int progress = (Integer) paramObject;
                        if (progress == 100) {
                            mProgressBar.setVisibility(View.INVISIBLE);
                        } else {
                            if (mProgressBar.getVisibility() == View.INVISIBLE) {
                                mProgressBar.setVisibility(View.VISIBLE);
                            }
                            mProgressBar.setProgress(progress);
                        }
                        
                    }
                }
                break;
                
                // 加载完成
                case 4: {
                    // The flag is reset on each finished page and set again only if the current
                    // URL matches below.
                    mIsCurIndexPage = false;
                    String hReaderCurrUrl = mHReaderWebView.getUrl();
                    HReaderLOG.E("hreaderTest", "webViewLoadResult url:" + hReaderCurrUrl);
                    if (!TextUtils.isEmpty(hReaderCurrUrl)) {
                        if (null != paramObject) {
                            try {
                                mTvTitle.setText((String) paramObject);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            
                        }
                        // indexOf greater than 0 requires the marker after the first character, so
                        // a URL that starts with the marker does not count; the check is
                        // case-insensitive through toLowerCase.
                        if (hReaderCurrUrl.toLowerCase().indexOf("gobackbookshelf") > 0) {
                            mIsCurIndexPage = true;
                        } else if (hReaderCurrUrl.startsWith(QReaderURLS.getBookStoreURL())) {
                            // Any page under the bookstore base URL counts as the index page, so
                            // back closes the screen there.
                            mIsCurIndexPage = true;
                        }
                    }
                }
                break;
                
                // 加载失败
                case 0: {
                    // State 0 is sent only after the last outstanding page finishes following an
                    // error.
                    mLinPayNetError.setVisibility(View.VISIBLE);
                }
                break;
                // 加载成功
                case 6: {
                    // State 6 comes on every finish that saw no error, which hides a panel left
                    // from an earlier failure.
                    mLinPayNetError.setVisibility(View.GONE);
                }
                break;
                // 拦截跳转
                case 8: {
                    
                }
                break;
            }
        }
    };
    
    /**
     * Passed to the web view and its JavaScript bridge; it handles no message types here.
     */
    public Handler mHandler = new Handler() {
        
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    break;
            }
        }
    };
}
