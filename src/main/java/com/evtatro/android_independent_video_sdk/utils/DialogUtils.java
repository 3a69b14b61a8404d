/*
 * Shows a confirmation dialog before a download over a non-wifi network and routes each button to
 * a click listener the caller provides.
 */
package com.evtatro.android_independent_video_sdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

public class DialogUtils {

    /**
     * 非 wifi 网络下载确认框，两个按钮都会关闭对话框
     */
    public static void showWifiDialog(Activity activity, View.OnClickListener onConfirm, View.OnClickListener onCancel) {
        // The buttons are created with null handlers and rebound after show, because getButton
        // returns null before the dialog is shown.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage("当前不是 wifi 网络，下载会消耗流量，是否继续？")
                .setPositiveButton("继续下载", null)
                .setNegativeButton("取消", null)
                .show();
        bind(dialog, AlertDialog.BUTTON_POSITIVE, onConfirm);
        bind(dialog, AlertDialog.BUTTON_NEGATIVE, onCancel);
    }

    private static void bind(final AlertDialog dialog, int which, final View.OnClickListener listener) {
        // Replacing the button's own click listener also removes its automatic dismiss, so dismiss
        // is called explicitly before the caller's listener.
        dialog.getButton(which).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                listener.onClick(view);
            }
        });
    }
}
