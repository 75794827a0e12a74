/*
 * Starts initialisation from its constructor by asking ApiClient for a session with
 * SdkConfig.appId and appKey, so both must be set first. On a successful reply it stores sessid
 * and token both in SdkConfig and in the "game" preferences, records the contact qq and phone,
 * then calls listener.Success. Every other outcome reaches listener.fail with a message.
 */
package com.dalnevex.sdk;

import android.content.Context;
import android.util.Log;

import com.dalnevex.common.InitListener;
import com.dalnevex.config.SdkConfig;
import com.dalnevex.model.InitMsg;
import com.dalnevex.net.JsonParser;
import com.dalnevex.net.ResponseCallback;
import com.dalnevex.utils.AccountStorage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK初始化: 向服务器申请会话, 保存 sessid、token 与客服信息
 */
public class SdkInitializer {

	public SdkInitializer(final Context context, String channel, boolean showLog, final InitListener listener) {
		ApiClient.getInstance().sdkInit(context, SdkConfig.appId, SdkConfig.appKey, channel,
				new ResponseCallback<String>() {
					@Override
					public void onResponse(String response) {
						try {
							InitMsg initMsg = JsonParser.parseInitMsg(response);
							if (initMsg.isResult()) {
								SdkConfig.sessionId = initMsg.getSessid();
								SdkConfig.token = initMsg.getToken();
								AccountStorage storage = new AccountStorage(context);
								storage.writePref("game", "sessid", initMsg.getSessid());
								storage.writePref("game", "token", initMsg.getToken());
								SdkConfig.contactInfo.put("qq", initMsg.getQq());
								SdkConfig.contactInfo.put("phone", initMsg.getPhone());
								Log.i("kk", "初始化成功");
								listener.Success("success");
							} else {
								// When result is false, the server's own msg is passed on, read
								// again from the raw reply because InitMsg keeps none.
								listener.fail(new JSONObject(response).optString("msg"));
							}
						} catch (JSONException e) {
							// Reply text that is not a JSON object ends here with a fixed message.
							listener.fail("初始化失败");
						}
					}

					@Override
					public void onFailure(int code, String msg) {
						// The status code is appended, so the message ends in -1 after an
						// IOException or in 500 after a server error.
						listener.fail("网络连接失败，请检查您的网络连接!" + code);
					}
				});
	}
}
