/*
 * Sends a form-encoded POST on a new thread and delivers the outcome through ResponseCallback on
 * the main looper, so either callback may touch the UI. target rewrites the URL when
 * SdkConfig.serverUrl is set, and read drains the body as UTF-8. Only HTTP 200 reaches onResponse;
 * another status or an IOException reaches onFailure.
 */
package com.dalnevex.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.dalnevex.config.SdkConfig;
import com.dalnevex.net.ResponseCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 表单POST请求, 在子线程发送, 结果回到主线程
 */
public class HttpRequest {

	public static void post(Context context, final String url, final ResponseCallback<String> callback,
			final Map<String, String> params) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// -1 stays as the code passed to onFailure when an IOException happens before any
				// status is read.
				int code = -1;
				String body = null;
				String error = null;
				try {
					StringBuilder form = new StringBuilder();
					for (Map.Entry<String, String> entry : params.entrySet()) {
						if (form.length() > 0) {
							form.append('&');
						}
						// Appending "" turns a null value into the text "null" instead of
						// throwing. Example: a="1 2", b=null gives a=1+2&b=null.
						form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
								.append(URLEncoder.encode(entry.getValue() + "", "UTF-8"));
					}
					HttpURLConnection conn = (HttpURLConnection) new URL(target(url)).openConnection();
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(15000);
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					OutputStream out = conn.getOutputStream();
					out.write(form.toString().getBytes("UTF-8"));
					out.close();
					code = conn.getResponseCode();
					// On a non-200 status the body is not read, and the status message becomes the
					// failure text.
					if (code == HttpURLConnection.HTTP_OK) {
						body = read(conn.getInputStream());
					} else {
						error = conn.getResponseMessage();
					}
					conn.disconnect();
				} catch (IOException e) {
					Log.i("kk", "请求失败 " + url + " " + e);
					error = e.getMessage();
				}
				// The results are copied into finals so the main-thread Runnable can capture them.
				final int status = code;
				final String response = body;
				final String message = error;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (status == HttpURLConnection.HTTP_OK) {
							callback.onResponse(response);
						} else {
							callback.onFailure(status, message);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * SdkConfig.serverUrl 不为空时, 用它的协议、主机和端口替换请求地址中的
	 */
	static String target(String url) throws IOException {
		if (TextUtils.isEmpty(SdkConfig.serverUrl)) {
			return url;
		}
		URL server = new URL(SdkConfig.serverUrl);
		return server.getProtocol() + "://" + server.getAuthority() + new URL(url).getFile();
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		// Copies 4096-byte chunks until read returns -1 at end of stream.
		while ((n = in.read(buffer)) != -1) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		return bytes.toString("UTF-8");
	}
}
