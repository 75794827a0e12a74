/*
 * Reads a key from ky/channel.properties under the external storage root, loading the file again
 * on each call. A failure to open or parse the file gives "", and so does a missing key, so
 * callers cannot tell the two apart.
 */
package com.dalnevex.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

/**
 * 盒子写在外部存储 ky/channel.properties 中的渠道配置
 */
public class ChannelConfig {

    public static String getValue(String key) {
        File file = new File(Environment.getExternalStorageDirectory(), "ky/channel.properties");
        Properties properties = new Properties();
        try {
            InputStream in = new FileInputStream(file);
            properties.load(in);
            in.close();
        } catch (Exception e) {
            return "";
        }
        return properties.getProperty(key, "");
    }
}
