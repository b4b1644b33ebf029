package com.bj.soft.hreader.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnKeyListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class HReaderViewUtils {

    /**
     * Callback that runs when a dialog built here is cancelled.
     */
    public interface ICancelProgressDialog {

        public void cancel();
    }

    /**
     * 可取消的进度提示框
     *
     * @param act
     * @param msg
     * @return
     */
    public static Dialog progressCustomDialog(final Activity act, final String msg, final boolean canCancel, final ICancelProgressDialog cancelProgressDialog) {
        // Touching outside never cancels the dialog. Only the back key or cancel() does, and only
        // when canCancel is true.
        final Dialog progressDialog = createCustomProgressDialog(act, msg);
        progressDialog.setCancelable(canCancel);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (cancelProgressDialog != null) {
                    cancelProgressDialog.cancel();
                }
            }
        });
        // The back key is always consumed, even when canCancel is false, so the dialog stays open
        // instead of being closed by the default handling.
        progressDialog.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN triggers cancel, so one press does not cancel twice on the down
                // and up events.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (canCancel) {
                        // cancel() rather than dismiss() is used so that the OnCancelListener
                        // above runs and notifies the caller.
                        progressDialog.cancel();
                    }
                    return true;
                } else {// 默认返回 false
                    return false;
                }
            }
        });

        return progressDialog;
    }

    /*
     * android.app.Activity  cxt 上下文
     * java.lang.String  msg 提示消息
     * @param int duration 对话框时间Toast.LENGTH_SHORT, Toast.LENGTH_LONG
     * 提示-对话框
     */
    public static void toast(final Activity cxt, final String msg, final int duration) {
        // A null activity or message does nothing. Posting to the UI thread lets this be called
        // from background threads.
        if (cxt != null && msg != null) {
            cxt.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(cxt, msg, duration).show();
                }
            });
        }
    }

    @SuppressLint("InflateParams")
    private static Dialog createCustomProgressDialog(Context context, String msg) {
        // Resource ids are looked up by name at runtime, so the layout, view id and style named
        // here must exist in the app's resources.
        int hreader_base_progress_id = HReaderResUtils.getIdByName(context.getApplicationContext(), "layout", "hreader_base_progress");
        View view = LayoutInflater.from(context).inflate(hreader_base_progress_id, null);
        int alert_text_show_id_id = HReaderResUtils.getIdByName(context.getApplicationContext(), "id", "alert_text_show_id");
        // If the id lookup does not find the view, findViewById returns null and setText would
        // throw.
        TextView tipTextView = (TextView) view.findViewById(alert_text_show_id_id);// 提示文字
        tipTextView.setText(msg);// 设置加载信息
        int loading_dialog_id = HReaderResUtils.getIdByName(context.getApplicationContext(), "style", "loading_dialog");
        // The style id is applied as the dialog theme.
        Dialog loadingDialog = new Dialog(context, loading_dialog_id);// 创建自定义样式dialog

        loadingDialog.setContentView(view);// 设置布局
        return loadingDialog;
    }

    /**
     * 显示对话框
     *
     * @param activity
     * @param title
     * @param msg
     * @param exit
     * @param cancel
     * @param exitListener
     * @param cancelListener
     */
    public static void showDefaultConfirmDialog(final Activity activity, final String title,
                                                final String msg, final String exit, final String cancel,
                                                final OnClickListener exitListener, final OnClickListener cancelListener) {
        // Both buttons dismiss the dialog before calling the listener. A null listener only
        // dismisses.
        final AlertDialog.Builder defaultBuilder = new AlertDialog.Builder(activity);
        defaultBuilder.setTitle(title).setMessage(msg)
                .setPositiveButton(exit, new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (exitListener != null) {
                            dialog.dismiss();
                            exitListener.onClick(dialog, which);
                        } else {
                            dialog.dismiss();
                        }
                    }
                }).setNegativeButton(cancel, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (cancelListener != null) {
                    dialog.dismiss();
                    cancelListener.onClick(dialog, which);
                } else {
                    dialog.dismiss();
                }
            }
        });

        // The builder is prepared on the calling thread, but show runs on the UI thread. This lets
        // the method be called from background threads.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                defaultBuilder.show();
            }
        });

    }

    /**
     * 创建对话框
     */
    public static final Dialog getDefaultConfirmDialog(final Activity activity, final String title,
                                                       final String msg, final String exit, final String cancel,
                                                       final OnClickListener exitListener, final OnClickListener cancelListener) {
        // Same button behaviour as showDefaultConfirmDialog, but the dialog is returned without
        // being shown. The caller must show it on the UI thread.
        final AlertDialog.Builder defaultBuilder = new AlertDialog.Builder(activity);
        defaultBuilder.setTitle(title).setMessage(msg)
                .setPositiveButton(exit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (exitListener != null) {
                            dialog.dismiss();
                            exitListener.onClick(dialog, which);
                        } else {
                            dialog.dismiss();
                        }
                    }
                }).setNegativeButton(cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (cancelListener != null) {
                    dialog.dismiss();
                    cancelListener.onClick(dialog, which);
                } else {
                    dialog.dismiss();
                }
            }
        });
        return defaultBuilder.create();
    }

    /**
     * 获取一个View
     *
     * @param ctx
     * @param resId
     * @return
     */
    public static View inflateView(Context ctx, int resId) {
        // With a null root, the layout parameters in the resource's root element are not applied.
        return LayoutInflater.from(ctx).inflate(resId, null);
    }

    /**
     * 创建自定义对话框1
     *
     * @param activity
     * @param view
     * @param isCanable
     * @return
     */
    public static final Dialog createCustomConfirmDialog1(final Activity activity, final View view, final boolean isCanable,
                                                          final ICancelProgressDialog cancelProgressDialog) {
        // isCanable controls both the back key and cancelling by touching outside.
        final HReaderCustomDialog.Builder customBuilder = new HReaderCustomDialog.Builder(activity);
        final Dialog dialog = customBuilder.create(view);
        dialog.setCancelable(isCanable);
        dialog.setCanceledOnTouchOutside(isCanable);
        dialog.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (cancelProgressDialog != null) {
                    cancelProgressDialog.cancel();
                }
            }
        });
        return dialog;
    }
}
