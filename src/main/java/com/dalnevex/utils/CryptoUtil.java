/*
 * Base64 without line breaks in both directions. decode always reads the bytes as UTF-8, so only
 * UTF-8 text survives an encode and decode round trip.
 */
package com.dalnevex.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * 保存的密码与账号缓存文件的编码
 */
public class CryptoUtil {

    public static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static String decode(String text) {
        return new String(Base64.decode(text, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
