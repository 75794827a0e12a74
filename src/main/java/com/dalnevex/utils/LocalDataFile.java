/*
 * Keeps an encoded login cache file in a "ky" folder under the app's files directory, named from
 * SdkConfig.cacheFilePrefix. writeLoginCache encodes the content and overwrites the file,
 * readCache decodes it whole, and readCacheAsMap splits it into "#"-separated records.
 * isCacheValid combines the age check in isFileExpired with a successful read. If the file exists
 * but cannot be read back, it is deleted.
 */
package com.dalnevex.utils;

import android.content.Context;
import android.util.Log;

import com.dalnevex.config.SdkConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class LocalDataFile {
    /**
     * Static, so each constructor call resets the path for all instances and for isFileExpired;
     * before any instance exists the path is empty and isFileExpired returns false.
     */
    private static String baseDirPath = "";
    private static String fileName = "";
    private File dataFile;
    private File dirFile;

    public LocalDataFile(Context context) {
        baseDirPath = context.getFilesDir().getAbsolutePath() + "/ky/";
        fileName = SdkConfig.cacheFilePrefix + "ky";
        this.dirFile = new File(baseDirPath);
        this.dataFile = new File(baseDirPath + fileName);
    }

    public static boolean isFileExpired() {
        boolean expired = false;
        File file = new File(baseDirPath + fileName);
        if (file.exists()) {
            try {
                // Opening and closing a stream checks that the file is readable; a failure counts
                // as not expired.
                new FileInputStream(file).close();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Log.i("kk", "\u6587\u4ef6\u6587\u4ef6\u521b\u5efa\u65f6\u95f4" + simpleDateFormat.format(new Date(file.lastModified())));
                // The cache counts as expired after roughly ten days
                if (System.currentTimeMillis() - file.lastModified() > 889032704) {
                    expired = true;
                }
                return expired;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * Non-empty content is written as given; empty content is built as "account:password:uid#",
     * and nothing is written if any part is empty. The file is replaced, not appended.
     */
    public void writeLoginCache(String account, String password, String uid, String content) {
        if ("".equals(content)) {
            if ("".equals(account) || "".equals(password) || "".equals(uid)) {
                return;
            }
            content = account + ":" + password + ":" + uid + "#";
        }
        String encoded = CryptoUtil.encode(content.getBytes());
        if (!this.dirFile.exists()) {
            this.dirFile.mkdirs();
        }
        String path = baseDirPath + fileName;
        try (FileOutputStream fileOutputStream = new FileOutputStream(path)) {
            fileOutputStream.write(encoded.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isCacheValid() {
        if (isFileExpired()) {
            Log.i("kk", "\u6587\u4ef6\u8d85\u65f6\u4e86");
            return false;
        }
        String readCache = this.dataFile.exists() ? readCache() : null;
        if (!this.dataFile.exists() || readCache == null) {
            // Reached when the file is missing or readCache returned null; only the second case
            // deletes the file.
            if (!this.dataFile.exists() || readCache != null) {
                return false;
            }
            this.dataFile.delete();
            return false;
        }
        return true;
    }

    public String readCache() {
        try (FileInputStream fileInputStream = new FileInputStream(this.dataFile);
             InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream);
             BufferedReader bufferedReader = new BufferedReader(inputStreamReader)) {
            StringBuffer stringBuffer = new StringBuffer();
            // Lines are joined without their line breaks before decoding.
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine != null) {
                    stringBuffer.append(readLine);
                } else {
                    return CryptoUtil.decode(stringBuffer.toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public Map<String, String> readCacheAsMap() {
        HashMap<String, String> hashMap = new HashMap<>();
        try {
            // A null cache throws here and gives an empty map. Example: "a:p:1#b:q:2#" gives
            // user0="a:p:1" and user1="b:q:2", as split drops the trailing empty piece.
            String[] split = readCache().split("#");
            for (int i = 0; i < split.length; i++) {
                hashMap.put("user" + i, split[i]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hashMap;
    }
}
