package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.provider.Settings;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.UUID;

/**
 * Stand-in for the Xiaomi game-centre SDK (sign-in and billing services, not rebuilt here).
 * miLogin signs in this device's account with a new session; miAppExit confirms the exit (10001);
 * miUniPay logs what it was asked to bill and answers every order unpaid (-18004, cancelled).
 */
public class MiCommplatform {
    public static final int LOGIN_SUCCESS = 0;
    public static final int EXIT_CONFIRMED = 10001;
    public static final int PAY_CANCELLED = -18004;

    private static MiCommplatform instance;

    public static MiCommplatform getInstance() {
        if (instance == null) {
            instance = new MiCommplatform();
        }
        return instance;
    }

    public void onUserAgreed(Activity activity) {
        Log.i("mi", "onUserAgreed " + activity.getLocalClassName());
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        String uid = "mi_" + Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        MiAccountInfo info = new MiAccountInfo(uid, UUID.randomUUID().toString());
        Log.i("mi", "miLogin uid=" + uid);
        listener.finishLoginProcess(LOGIN_SUCCESS, info);
    }

    public void miAppExit(Activity activity, OnExitListner listener) {
        listener.onExit(EXIT_CONFIRMED);
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
        Log.i("mi", "miUniPay " + buyInfo + " -> unpaid");
        listener.finishPayProcess(PAY_CANCELLED);
    }
}
