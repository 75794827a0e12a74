/*
 * Collects ANDROID_ID, the screen size in pixels and the app's versionName once, in the
 * constructor. The other getters read Build fields on each call or return fixed empty strings.
 */
package com.dalnevex.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

/**
 * 请求中上报的设备信息; imei、imsi、手机号、mac 应用已无法读取, 为空
 */
public class DeviceInfo {
    private String udid;
    private String screen;
    private String pkVersion = "";

    public DeviceInfo(Context context) {
        udid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // A 1080 by 2340 display gives "1080x2340"; the orientation at construction time decides
        // which side comes first.
        screen = metrics.widthPixels + "x" + metrics.heightPixels;
        try {
            // pkVersion keeps its initial "" when the package lookup fails.
            pkVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getUdid() {
        return udid;
    }

    public String getImei() {
        return "";
    }

    public String getScreen() {
        return screen;
    }

    @SuppressWarnings("deprecation")
    public String getSerial() {
        // Deprecated field; recent Android releases return "unknown" here instead of the serial.
        return Build.SERIAL;
    }

    public String getMobile() {
        return "";
    }

    public String getSystemInfo() {
        return Build.MANUFACTURER;
    }

    public String getSysVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getPkVersion() {
        return pkVersion;
    }

    public String getModel() {
        return Build.MODEL;
    }

    public String getImsi() {
        return "";
    }

    public String getMac() {
        return "";
    }
}
