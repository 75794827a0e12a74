/*
 * Reads a value from the application's manifest meta-data. An empty or null key falls back to
 * "agent". A missing key, a missing meta-data bundle or an unknown package returns def. Non-string
 * values go through String.valueOf, so numeric meta-data 123 comes back as "123".
 */
package com.dalnevex.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * 从应用清单的 meta-data 读取渠道号
 */
public class AgentResolver {

    public static String resolve(Context context, String key, String def) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(TextUtils.isEmpty(key) ? "agent" : key);
            return value == null ? def : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return def;
        }
    }
}
