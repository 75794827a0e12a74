package com.dalnevex.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dalnevex.config.SdkConfig;
import com.dalnevex.model.ActiveItem;
import com.dalnevex.net.JsonParser;
import com.dalnevex.net.ResponseCallback;
import com.dalnevex.utils.AccountStorage;
import com.dalnevex.utils.ChannelUtils;

import org.json.JSONException;

public class LogoutTask {

	private static AccountStorage storage;

	/**
	 * Delivers the code and payload on the handler's own thread through a pooled Message.
	 */
	public static void sendMessage(int code, Object obj, Handler handler) {
		Message msg = handler.obtainMessage();
		msg.what = code;
		msg.obj = obj;
		msg.sendToTarget();
	}

	/**
	 * Posts logout and reports the result to handler. Success clears the stored session and sends
	 * 11 with the parsed item. A refused logout sends 20 with the item's name. A null or unparsable
	 * reply or a failure sends 20 with a network error text.
	 */
	public static void logout(Context context, final Handler handler) {

		// If reading the channel throws, agent stays "".
		String agent = "";
		try {

			storage = new AccountStorage(context);
			agent = ChannelUtils.getChannel(context);
		} catch (Exception ex) {
		}

		ApiClient.getInstance().logout(context, SdkConfig.appId,
				SdkConfig.appKey, agent, new ResponseCallback() {

					public void handleResponse(String result) {

						if (result != null) {
							try {
								ActiveItem item = JsonParser
										.parseActiveItem(result);
								if (item.isResult()) {
									// clear the stored session on successful logout
									storage.writePref("game", "sessid", "");
									storage.writePref("game", "token", "");
									sendMessage(11, item, handler);
								} else {
									sendMessage(20, item.getMsg(), handler);
								}
							} catch (JSONException e) {
								// A reply that can't be parsed counts as a network error.
								e.printStackTrace();
								sendMessage(20,
										"网络连接失败，请检查您的网络连接!", handler);
							}

						} else {
							sendMessage(20,
									"网络连接失败，请检查您的网络连接!", handler);
						}
					}

					@Override
					public void onFailure(int errorCode, String errorMessage) {
						sendMessage(20,
								"网络连接失败，请检查您的网络连接!", handler);
					}

					@Override
					public void onResponse(Object result) {
						handleResponse((String) result);
					}

				});
	}
}
