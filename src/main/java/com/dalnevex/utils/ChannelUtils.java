/*
 * Static helpers for channel detection, request signing and caching of server URLs and session
 * values. getChannel tries the agent from AgentResolver first, then a marker entry inside the
 * installed APK, then the "agent" property of the ky.properties asset. Along the way it swaps any
 * value containing "appbox_" for ChannelConfig's "kygame" value. URL and session values are kept
 * in the "gameuser" and "game" preference files through AccountStorage, and the load methods copy
 * them into SdkConfig static fields.
 */
package com.dalnevex.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dalnevex.config.SdkConfig;
import com.dalnevex.model.AppInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelUtils {
    /**
     * Returns its argument unchanged and throws a NullPointerException with no message on null.
     */
    public static <T> T requireNonNull(T t) {
        if (t == null) {
            throw new NullPointerException();
        }
        return t;
    }

    public static String getChannel(Context context) {
        // An exception from the agent lookup, like an empty agent, falls through to the APK and
        // asset sources.
        try {
            String agent = AgentResolver.resolve(context, "", "");
            if (agent.indexOf("appbox_") != -1) {
                String configured = ChannelConfig.getValue("kygame");
                return !configured.equals("") ? configured : agent;
            } else if (!agent.equals("")) {
                return agent;
            }
        } catch (Exception ignored) {
        }
        Properties properties = new Properties();
        String channelFromApk = getChannelFromApk(context);
        // The APK value is replaced even when ChannelConfig returns "", which then sends the
        // lookup on to the asset file.
        if (channelFromApk.indexOf("appbox_") != -1) {
            channelFromApk = ChannelConfig.getValue("kygame");
        }
        if (channelFromApk.equals("")) {
            try (InputStream in = context.getAssets().open("ky.properties")) {
                properties.load(in);
                channelFromApk = properties.getProperty("agent");
                // Unlike the APK branch, the asset value is kept when ChannelConfig has nothing
                // for "kygame".
                if (channelFromApk.indexOf("appbox_") != -1) {
                    channelFromApk = ChannelConfig.getValue("kygame");
                    if (channelFromApk.equals("")) {
                        channelFromApk = properties.getProperty("agent");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return channelFromApk;
    }

    /**
     * Hashes only the values, in ascending key order with no separators, followed by signKey.
     * Example: {b="2", a="1"} with key "k" hashes "12k". Keys must be mutually comparable for
     * Arrays.sort.
     */
    public static String signParams(Map<String, String> params, String signKey) {
        Object[] array = params.keySet().toArray();
        Arrays.sort(array);
        StringBuilder sb = new StringBuilder();
        for (Object obj : array) {
            sb.append(params.get(obj));
        }
        return HashUtil.hash(sb.append(signKey).toString());
    }

    /**
     * These keys must match those read by loadGameUserUrls and getGameUrl, including "liboaurl". A
     * throwing getter silently skips the remaining writes.
     */
    public static void saveGameUrls(Context context, AppInfo appInfo) {
        try {
            AccountStorage accountStorage = new AccountStorage(context);
            accountStorage.writePref("gameuser", "userurl", appInfo.getUserUrl());
            accountStorage.writePref("gameuser", "orderurl", appInfo.getOrderUrl());
            accountStorage.writePref("gameuser", "liboaurl", appInfo.getLibaoUrl());
            accountStorage.writePref("gameuser", "serviceurl", appInfo.getServiceUrl());
            accountStorage.writePref("gameuser", "tuijianurl", appInfo.getRecommendUrl());
            accountStorage.writePref("gameuser", "gameurl", appInfo.getGameUrl());
        } catch (Exception ignored) {
        }
    }

    // Reads the channel from the name of a "kytxchannel" marker entry inside the installed APK
    public static String getChannelFromApk(Context context) {
        String entryName;
        String sourceDir = context.getApplicationInfo().sourceDir;
        Log.e("kk", sourceDir);
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(sourceDir);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (true) {
                if (entries.hasMoreElements()) {
                    entryName = entries.nextElement().getName();
                    // Needs the marker at an index above 0, so a name starting with "kytxchannel"
                    // is skipped; the first match wins.
                    if (entryName.indexOf("kytxchannel") > 0) {
                        Log.e("kk", "==>" + entryName);
                        break;
                    }
                } else {
                    entryName = "";
                    break;
                }
            }
        } catch (IOException e) {
            entryName = "";
            Log.e("kk", e.getMessage());
            e.printStackTrace();
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
        // Returns everything after the first underscore. Example: "META-INF/kytxchannel_abc_1"
        // gives "abc_1"; no underscore or no matching entry gives "".
        String[] split = entryName.split("_");
        if (split == null || split.length < 2) {
            return "";
        }
        return entryName.substring(split[0].length() + 1);
    }

    public static String getVersion(Context context) {
        Properties properties = new Properties();
        String str = "0.0";
        // Falls back to "0.0" only when the asset cannot be opened or read; a file without a
        // version key gives null.
        try (InputStream in = context.getAssets().open("ky.properties")) {
            properties.load(in);
            str = properties.getProperty("version");
            return str;
        } catch (Exception e) {
            e.printStackTrace();
            return str;
        }
    }

    /**
     * Values already set in SdkConfig win; stored ones only fill empty fields.
     */
    public static void loadSessionInfo(Context context) {
        AccountStorage accountStorage = new AccountStorage(context);
        if (TextUtils.isEmpty(SdkConfig.sessionId)) {
            SdkConfig.sessionId = accountStorage.readPref("game", "sessid");
        }
        if (TextUtils.isEmpty(SdkConfig.token)) {
            SdkConfig.token = accountStorage.readPref("game", "token");
        }
    }

    public static String getGameUrl(Context context) {
        return new AccountStorage(context).readPref("gameuser", "gameurl");
    }

    /**
     * gameurl is not loaded here; getGameUrl reads it from preferences on each call.
     */
    public static void loadGameUserUrls(Context context) {
        AccountStorage accountStorage = new AccountStorage(context);
        if (TextUtils.isEmpty(SdkConfig.userUrl)) {
            SdkConfig.userUrl = accountStorage.readPref("gameuser", "userurl");
        }
        if (TextUtils.isEmpty(SdkConfig.orderUrl)) {
            SdkConfig.orderUrl = accountStorage.readPref("gameuser", "orderurl");
        }
        if (TextUtils.isEmpty(SdkConfig.libaoUrl)) {
            SdkConfig.libaoUrl = accountStorage.readPref("gameuser", "liboaurl");
        }
        if (TextUtils.isEmpty(SdkConfig.serviceUrl)) {
            SdkConfig.serviceUrl = accountStorage.readPref("gameuser", "serviceurl");
        }
        if (TextUtils.isEmpty(SdkConfig.recommendUrl)) {
            SdkConfig.recommendUrl = accountStorage.readPref("gameuser", "tuijianurl");
        }
    }
}
