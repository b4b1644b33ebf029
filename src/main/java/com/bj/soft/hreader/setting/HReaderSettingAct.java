/*
 * Builds the reader's settings screen. It holds switches for deleting book resources, night mode,
 * following the system brightness and auto-buying chapters, plus a brightness slider, cache
 * cleaning, a book-update check, a customer-service dialog and a reading-preference screen.
 * onCreate inflates the layout and runs initViews, initListener and initData in that order.
 * Because the listeners exist before initData sets the slider, that first setProgress reaches
 * onProgressChanged with fromUser false. Each switch uses the value stored in QReaderConfig as the
 * real state, and the image is redrawn from it. Cache cleaning runs on a worker thread and reports
 * back on the UI thread.
 */
package com.bj.soft.hreader.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.bj.soft.hreader.app.QReaderBaseActivity;
import com.bj.soft.hreader.app.QReaderBookShelfUtils;
import com.bj.soft.hreader.app.QReaderSelectSexAct;
import com.bj.soft.hreader.bean.QReaderBookInfo;
import com.bj.soft.hreader.bean.QReaderUserInfo;
import com.bj.soft.hreader.config.QReaderConfig;
import com.bj.soft.hreader.db.HReaderTableUserInfo;
import com.bj.soft.hreader.utils.HReaderBrightnessUtils;
import com.bj.soft.hreader.utils.HReaderFileUtils;
import com.bj.soft.hreader.utils.HReaderLOG;
import com.bj.soft.hreader.utils.HReaderPATH;
import com.bj.soft.hreader.utils.HReaderResUtils;
import com.bj.soft.hreader.utils.HReaderUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 设置界面
 * 
 */
public class HReaderSettingAct extends QReaderBaseActivity {

    public static final boolean FOLLOW_SETTING_LIGHT_DEFAULT = true;

    /** 返回按钮的LinearLayout */
    private LinearLayout mLLBack;

    /** 标题 */
    private TextView mTvTitle;

    /** 删除书籍switch */
    private ImageView mIvDeleteSwitch;

    /** 删除书籍布局 */
    private LinearLayout mLLDeleteBook;

    /** 屏幕亮度SeekBar */
    private SeekBar mSeekBar;

    /** 夜间模式 */
    private LinearLayout mLLNightMode;

    /** 夜间switch */
    private ImageView mIvNightMode;

    /** 跟随系统亮度 */
    private LinearLayout mLLFollowSettingLight;

    /** 跟随系统亮度switch */
    private ImageView mIvFollowSettingLight;

    /** 清理缓存 */
    private LinearLayout mLLCleanCache;

    /** 客服text */
    private TextView mTvCustomer;

    /** 自动购买布局 */
    private LinearLayout mLLAutoBuy;

    /** 自动购买switch */
    private ImageView mIvAutoBuy;

    /** 自动更新 */
    private LinearLayout mLLUpdateShelfBook;
    
    /** 阅读偏好 */
	private LinearLayout mLLreadPerfence;
	
    /** 用户模型 */
    private QReaderUserInfo mUserInfo = null;

    /**
     * Opens the settings screen from any Activity and replaces the default transition with the
     * left-push pair; finish plays the mirrored right-push pair when leaving.
     */
    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, HReaderSettingAct.class);
        activity.startActivity(intent);

        // Animation ids are looked up by resource name at runtime rather than through generated
        // constants; the same lookup pattern is used for every layout, view and drawable in this
        // class.
        int hreader_push_left_in_id = HReaderResUtils.getIdByName(
                activity.getApplicationContext(), "anim",
                "hreader_push_left_in");
        int hreader_push_left_out_id = HReaderResUtils.getIdByName(
                activity.getApplicationContext(), "anim",
                "hreader_push_left_out");
        // The transition override is applied after startActivity, so it affects the transition
        // that call has just started.
        HReaderUtils
                .overridePendingTransition(activity, hreader_push_left_in_id,
                        hreader_push_left_out_id);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is also resolved by name, so setContentView receives whatever id the resource
        // lookup returns for "hreader_setting_act".
        int hreader_setting_act_id = HReaderResUtils.getIdByName(
                getApplicationContext(), "layout", "hreader_setting_act");
        setContentView(hreader_setting_act_id);
        // Views must be bound before initListener and initData run, because both dereference these
        // fields directly.
        initViews();
        // Listeners are attached before initData on purpose or not, but the effect is fixed: the
        // slider listener sees the initial setProgress call, which its fromUser guard then has to
        // filter.
        initListener();
        initData();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // User info is read again on every resume, so the customer-service click always uses the
        // latest stored user. onResume always follows onCreate, so this runs before any click;
        // query may still yield null, which the click handler tolerates.
        mUserInfo = HReaderTableUserInfo.query();
    }

    /**
     * Binds every field once by resource name; each later handler assumes the lookup succeeded and
     * the cast matches the layout's view type.
     */
    private void initViews() {
        int hreader_ll_back_id = HReaderResUtils.getIdByName(
                getApplicationContext(), "id", "hreader_ll_back");
        mLLBack = (LinearLayout) findViewById(hreader_ll_back_id);

        int hreader_tv_title_id = HReaderResUtils.getIdByName(
                getApplicationContext(), "id", "hreader_tv_title");
        mTvTitle = (TextView) findViewById(hreader_tv_title_id);

        int delete_ll_book_id = HReaderResUtils.getIdByName(
                getApplicationContext(), "id", "delete_ll_book");
        mLLDeleteBook = (LinearLayout) findViewById(delete_ll_book_id);

        int iv_delete_switch_id = HReaderResUtils.getIdByName(
                getApplicationContext(), "id", "iv_delete_switch");
        mIvDeleteSwitch = (ImageView) findViewById(iv_delete_switch_id);

        int seekbar_screen_light_id = HReaderResUtils.getIdByName(
                getApplicationContext(), "id", "seekbar_screen_light");
        mSeekBar = (SeekBar) findViewById(seekbar_screen_light_id);

        int ll_night_mode_id = HReaderResUtils.getIdByName(
                getApplicationContext(), "id", "ll_night_mode");
        mLLNightMode = (LinearLayout) findViewById(ll_night_mode_id);

        int iv_nightmode_switch_id = HReaderResUtils.getIdByName(
                getApplicationContext(), "id", "iv_nightmode_switch");
        mIvNightMode = (ImageView) findViewById(iv_nightmode_switch_id);

        int follow_ll_setting_light_id = HReaderResUtils.getIdByName(
                getApplicationContext(), "id", "follow_ll_setting_light");
        mLLFollowSettingLight = (LinearLayout) findViewById(follow_ll_setting_light_id);

        int iv_follow_setting_light_id = HReaderResUtils.getIdByName(
                getApplicationContext(), "id", "iv_follow_setting_light");
        mIvFollowSettingLight = (ImageView) findViewById(iv_follow_setting_light_id);

        int ll_clean_cache_id = HReaderResUtils.getIdByName(
                getApplicationContext(), "id", "ll_clean_cache");
        mLLCleanCache = (LinearLayout) findViewById(ll_clean_cache_id);

        int hreader_tv_right_id = HReaderResUtils.getIdByName(
                getApplicationContext(), "id", "hreader_tv_right");
        mTvCustomer = (TextView) findViewById(hreader_tv_right_id);

        int ll_auto_buy_id = HReaderResUtils.getIdByName(
                getApplicationContext(), "id", "ll_auto_buy");
        mLLAutoBuy = (LinearLayout) findViewById(ll_auto_buy_id);

        int iv_auto_buy_switch_id = HReaderResUtils.getIdByName(
                getApplicationContext(), "id", "iv_auto_buy_switch");
        mIvAutoBuy = (ImageView) findViewById(iv_auto_buy_switch_id);

        int ll_update_shelf_book_id = HReaderResUtils.getIdByName(
                getApplicationContext(), "id", "ll_update_shelf_book");
        mLLUpdateShelfBook = (LinearLayout) findViewById(ll_update_shelf_book_id);
        
        int ll_person_custome_id = HReaderResUtils.getIdByName(
                getApplicationContext(), "id",  "ll_person_custome");
        mLLreadPerfence = (LinearLayout)findViewById(ll_person_custome_id);
        
    }

    /**
     * Makes each switch image match its stored flag and puts the stored brightness on the slider,
     * so the screen opens showing the saved state.
     */
    private void initData() {
    	
        mTvTitle.setText("设置");
        mTvCustomer.setText("客服");
        mTvCustomer.setVisibility(View.VISIBLE);

        // 删除资源开关
        boolean isDeleteBookResource = QReaderConfig.getDeleteBookRes();
        if (isDeleteBookResource) {
            int hreader_switch_on_id = HReaderResUtils.getIdByName(
                    getApplicationContext(), "drawable", "hreader_switch_on");
            mIvDeleteSwitch.setImageResource(hreader_switch_on_id);
        } else {
            int hreader_switch_off_id = HReaderResUtils.getIdByName(
                    getApplicationContext(), "drawable", "hreader_switch_off");
            mIvDeleteSwitch.setImageResource(hreader_switch_off_id);
        }

        // 夜间模式
        boolean isNightModel = QReaderConfig.getCommonNightMode();
        if (isNightModel) {
            int hreader_switch_on_id = HReaderResUtils.getIdByName(
                    getApplicationContext(), "drawable", "hreader_switch_on");
            mIvNightMode.setImageResource(hreader_switch_on_id);
        } else {
            int hreader_switch_off_id = HReaderResUtils.getIdByName(
                    getApplicationContext(), "drawable", "hreader_switch_off");
            mIvNightMode.setImageResource(hreader_switch_off_id);
        }

        int screenLight = QReaderConfig
                .getScreenLight(getApplicationContext());
        // This fires onProgressChanged with fromUser false. For example, if the stored level is
        // 120 and follow-system is on, the listener returns early and the window is untouched. If
        // follow-system is off, 120 is applied to the window and written back unchanged.
        mSeekBar.setProgress(screenLight);

        // 跟随系统亮度 初始化
        boolean isFollowSettingLight = QReaderConfig.isFollowSettingLight();
        if (isFollowSettingLight) {
            int hreader_switch_on_id = HReaderResUtils.getIdByName(
                    getApplicationContext(), "drawable", "hreader_switch_on");
            mIvFollowSettingLight.setImageResource(hreader_switch_on_id);
        } else {
            int hreader_switch_off_id = HReaderResUtils.getIdByName(
                    getApplicationContext(), "drawable", "hreader_switch_off");
            mIvFollowSettingLight.setImageResource(hreader_switch_off_id);
        }

        // 自动购买初始化
        boolean isAutoBuy = QReaderConfig.isAutoBuyChapter();
        if (isAutoBuy) {
            int hreader_switch_on_id = HReaderResUtils.getIdByName(
                    getApplicationContext(), "drawable", "hreader_switch_on");
            mIvAutoBuy.setImageResource(hreader_switch_on_id);
        } else {
            int hreader_switch_off_id = HReaderResUtils.getIdByName(
                    getApplicationContext(), "drawable", "hreader_switch_off");
            mIvAutoBuy.setImageResource(hreader_switch_off_id);
        }
    }

    /**
     * Every toggle handler reads the flag from QReaderConfig rather than from the image, flips it,
     * and redraws the image. Image and stored value therefore stay in step even if a click is
     * repeated.
     */
    private void initListener() {
        // 后退
        mLLBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 删除资源
        mLLDeleteBook.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The current stored value decides the direction: true becomes false with the off
                // image, false becomes true with the on image.
                boolean isDeleteBookResource = QReaderConfig
                        .getDeleteBookRes();
                if (isDeleteBookResource) {
                    int hreader_switch_off_id = HReaderResUtils.getIdByName(
                            getApplicationContext(), "drawable",
                            "hreader_switch_off");
                    mIvDeleteSwitch.setImageResource(hreader_switch_off_id);
                    QReaderConfig.setDeleteBookRes(false);
                } else {
                    int hreader_switch_on_id = HReaderResUtils.getIdByName(
                            getApplicationContext(), "drawable",
                            "hreader_switch_on");
                    mIvDeleteSwitch.setImageResource(hreader_switch_on_id);
                    QReaderConfig.setDeleteBookRes(true);
                }
            }
        });

        // 屏幕亮度调节
        mSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            // Dragging the slider by hand turns follow-system off, both in the image and in the
            // config. This happens before the drag's progress callbacks arrive, so those calls
            // pass the guard below and apply the new level.
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                HReaderLOG.E("readerTest", "onStartTrackingTouch");

                int hreader_switch_off_id = HReaderResUtils.getIdByName(
                        getApplicationContext(), "drawable",
                        "hreader_switch_off");
                mIvFollowSettingLight.setImageResource(hreader_switch_off_id);
                QReaderConfig.setFollowSettingLight(false);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                    boolean fromUser) {
                // A drag always reaches the code below because fromUser is true. Programmatic
                // calls are filtered only while follow-system is on.
                HReaderLOG.E("readerTest", "onProgressChanged:" + progress);
                // Setting the stored value on opening changes nothing while the system
                // brightness is followed.
                if (!fromUser && QReaderConfig.isFollowSettingLight()) {
                    return;
                }

                seekBar.setProgress(progress);
                // The level changes only this window's brightness, and the same value is saved so
                // it can be restored later, for example when follow-system is switched off.
                HReaderBrightnessUtils.setCurWindowBrightness(
                        HReaderSettingAct.this, progress);

                QReaderConfig.setScreenLight(progress);
            }
        });

        // 夜间模式设置
        mLLNightMode.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Night mode flips the stored flag first and then calls the inherited show method
                // for the new state, so the overlay always matches what was just saved.
                boolean isNightModel = QReaderConfig.getCommonNightMode();
                if (isNightModel) {
                    int hreader_switch_off_id = HReaderResUtils.getIdByName(
                            getApplicationContext(), "drawable",
                            "hreader_switch_off");
                    mIvNightMode.setImageResource(hreader_switch_off_id);
                    QReaderConfig.setCommonNightMode(false);
                    showDayWindow();
                } else {
                    int hreader_switch_on_id = HReaderResUtils.getIdByName(
                            getApplicationContext(), "drawable",
                            "hreader_switch_on");
                    mIvNightMode.setImageResource(hreader_switch_on_id);
                    QReaderConfig.setCommonNightMode(true);
                    showNightWindow();
                }
            }
        });

        // 跟随系统亮度
        mLLFollowSettingLight.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // Turning follow-system off restores the saved manual level to the window. Turning
                // it on passes -1 instead of a stored level.
                boolean isFollowSettingLight = QReaderConfig
                        .isFollowSettingLight();
                if (isFollowSettingLight) {
                    int hreader_switch_off_id = HReaderResUtils.getIdByName(
                            getApplicationContext(), "drawable",
                            "hreader_switch_off");
                    mIvFollowSettingLight
                            .setImageResource(hreader_switch_off_id);
                    QReaderConfig.setFollowSettingLight(false);

					// The level comes from the config, not from the slider, so it is the last
					// value saved by onProgressChanged.
					int screenLight = QReaderConfig
							.getScreenLight(getApplicationContext());
					HReaderBrightnessUtils.setCurWindowBrightness(
							HReaderSettingAct.this, screenLight);

                } else {
                    int hreader_switch_on_id = HReaderResUtils.getIdByName(
                            getApplicationContext(), "drawable",
                            "hreader_switch_on");
                    mIvFollowSettingLight.setImageResource(hreader_switch_on_id);
                    QReaderConfig.setFollowSettingLight(true);
					HReaderBrightnessUtils.setCurWindowBrightness(
							HReaderSettingAct.this, -1);
                }
            }
        });

        // 客服
        mTvCustomer.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no user info from onResume, an empty id is passed to the dialog rather than
                // null.
                String userID = "";
                if (mUserInfo != null) {
                    userID = mUserInfo.mUserId;
                }
                showKfDialog(userID);
            }
        });

        // 自动购买
        mLLAutoBuy.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Any manual toggle clears the first-auto-buy flag before the switch changes,
                // whichever direction the switch goes.
                QReaderConfig.setFirstAutoBuy(false);

                boolean isAutoBuy = QReaderConfig.isAutoBuyChapter();
                if (isAutoBuy) {
                    int hreader_switch_off_id = HReaderResUtils.getIdByName(
                            getApplicationContext(), "drawable",
                            "hreader_switch_off");
                    mIvAutoBuy.setImageResource(hreader_switch_off_id);
                    QReaderConfig.setAutoBuyChapter(false);

                } else {
                    int hreader_switch_on_id = HReaderResUtils.getIdByName(
                            getApplicationContext(), "drawable",
                            "hreader_switch_on");
                    mIvAutoBuy.setImageResource(hreader_switch_on_id);
                    QReaderConfig.setAutoBuyChapter(true);
                }
            }
        });

        // 清理缓存
        mLLCleanCache.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cleaning only starts from the dialog's confirm listener. The trailing null is
                // passed as the dialog's other listener.
                showWxtsDialog("您确定要删除缓存文件吗?", true, new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // cleanCache returns at once. The toast comes later, through the callback
                        // posted back to the UI thread.
                        cleanCache(new CleanCacheCallback() {

                            @Override
                            public void callback() {
                                Toast.makeText(HReaderSettingAct.this, "缓存清理成功", Toast.LENGTH_LONG).show();
                            }
                        });
                    }

                }, null);
            }
        });

        // 自动更新
        mLLUpdateShelfBook.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // The progress dialog is shown before the asynchronous shelf query. The code here
                // hides it in two places: the empty-shelf branch and the hasupdate callback.
                showProgressDialog("请稍候,正在检查图书更新....");
                // All further work, and closing the dialog, happens in the callbacks of
                // queryBookShelfAndUpdate and checkBookUpdate.
                queryBookShelfAndUpdate();

            }
        });

        // 阅读偏好
        mLLreadPerfence.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            	QReaderSelectSexAct.startActivity(HReaderSettingAct.this,true);
            }
        });
        
    }

    /**
     * Loads the shelf books through QReaderBookShelfUtils. If the list is null or has no entries,
     * the check stops there with a toast; otherwise the list is handed to checkBookUpdate.
     */
    protected void queryBookShelfAndUpdate() {
        QReaderBookShelfUtils
                .queryBook(
                        HReaderSettingAct.this,
                        new QReaderBookShelfUtils.QueryBookCallback() {

                            @Override
                            public void result(ArrayList<QReaderBookInfo> hReaderBookInfos) {

                                // The null check comes first, so an absent list and an empty list
                                // both take the toast branch.
                                if (hReaderBookInfos != null && hReaderBookInfos.size() > 0) {
                                    checkBookUpdate(hReaderBookInfos);
                                } else {
                                    hideProgressDialog();
                                    Toast.makeText(HReaderSettingAct.this,
                                            "书架没有图书,请添加书籍阅读吧", Toast.LENGTH_LONG).show();
                                }

                            }
                        });
    }

    /**
     * Passes the shelf list on to the shared update checker. Only its hasupdate callback is
     * implemented here, and it closes the progress dialog and reports that books were updated.
     */
    private void checkBookUpdate(ArrayList<QReaderBookInfo> hReaderBookInfos) {
        HReaderLOG.E("readerTest", "checkBookUpdate----------");
        QReaderBookShelfUtils.checkBookUpdate(this, hReaderBookInfos,
                new QReaderBookShelfUtils.BookCheckUpdateCallback() {

                    @Override
                    public void hasupdate() {
                        hideProgressDialog();
                        Toast.makeText(HReaderSettingAct.this, "图书已更新",
                                Toast.LENGTH_LONG).show();
                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * super.finish runs first, and the exit transition is overridden afterwards so the right-push
     * animations replace the default close animation.
     */
    @Override
    public void finish() {
        super.finish();
        int hreader_push_right_in_id = HReaderResUtils.getIdByName(
                getApplicationContext(), "anim", "hreader_push_right_in");
        int hreader_push_right_out_id = HReaderResUtils.getIdByName(
                getApplicationContext(), "anim", "hreader_push_right_out");
        HReaderUtils.overridePendingTransition(this, hreader_push_right_in_id,
                hreader_push_right_out_id);
    }

    /**
     * 清理缓存
     */
    private void cleanCache(final CleanCacheCallback callback) {
        // Deletion runs off the UI thread so that walking large directories cannot block the
        // screen. The callback is marshalled back with runOnUiThread, because it shows a Toast.
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {

                    // 删除书籍内容
                    String bookDir = HReaderPATH.getBookDir();
                    File bookDirFile = new File(bookDir);
                    if (bookDirFile.exists() && bookDirFile.isDirectory()) {
                        // deleteChildDir receives the directory itself with a null second
                        // argument, so what it keeps or removes depends on that utility. The same
                        // call is made for all three directories.
                        HReaderFileUtils.deleteChildDir(bookDirFile, null);
                    }

                    // 删除书籍封面
                    String bookCoverDir = HReaderPATH.getCoverDir();
                    File bookCoverFile = new File(bookCoverDir);
                    if (bookCoverFile.exists() && bookCoverFile.isDirectory()) {
                        HReaderFileUtils.deleteChildDir(bookCoverFile, null);
                    }

                    // 删除缓存目录
                    String cacheDir = HReaderPATH.getCacheDir();
                    File cacheDirFile = new File(cacheDir);
                    if (cacheDirFile.exists() && cacheDirFile.isDirectory()) {
                        HReaderFileUtils.deleteChildDir(cacheDirFile, null);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The callback is posted after the try block, so it runs whether or not a deletion
                // threw. A null callback is skipped.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.callback();
                        }
                    }
                });

            }
        });
        // A fixed name makes the worker easy to find in thread dumps; a new thread is created on
        // every confirmation.
        thread.setName("cleanCacheThread");
        thread.start();
    }

    /**
     * Notifies the caller that cleaning has finished. cleanCache always invokes it on the UI
     * thread, so an implementation may touch views directly.
     */
    public interface CleanCacheCallback {
        void callback();
    }
}
