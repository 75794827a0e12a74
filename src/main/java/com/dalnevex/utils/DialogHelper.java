/*
 * Keeps a single float ball, tied to the activity last passed to show, in two static fields. show
 * builds a new ball when none exists or the activity has changed, destroying the old ball first.
 * dismiss only hides the ball. showDialog builds a confirmation on that same activity, and its
 * positive button calls dismiss.
 */
package com.dalnevex.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dalnevex.view.FloatView;

/**
 * 管理游戏界面上的悬浮球
 */
public class DialogHelper {
    private static FloatView floatView;
    private static Activity floatActivity;

    public static void show(Activity activity) {
        // A ball belongs to the activity it was built with, so a different activity gets a fresh
        // ball rather than reusing the old one.
        if (floatView == null || floatActivity != activity) {
            if (floatView != null) {
                floatView.destroy();
            }
            floatActivity = activity;
            floatView = new FloatView(activity);
        }
        floatView.show();
    }

    public static void dismiss() {
        if (floatView != null) {
            floatView.hide();
        }
    }

    public static void showDialog() {
        // Until show has run once there is no activity to build the dialog on, so the call does
        // nothing.
        if (floatActivity == null) {
            return;
        }
        new AlertDialog.Builder(floatActivity)
                .setMessage("确定隐藏悬浮球吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismiss();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
