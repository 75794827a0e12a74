/*
 * Sends the fusion login and pay calls as signed form posts, while init is handed straight to
 * ApiClient. Both post methods start from commonParams and add their own fields, turning each
 * value into a string with + "", so a null arrives as the text null. They then put a sign computed
 * by ChannelUtils over everything added so far with the app key, and post with the caller's
 * callback. The singleton is created on first get and reuses one DeviceInfo across calls.
 */
package com.jl.sdk.sdk;

import android.content.Context;

import com.dalnevex.config.SdkConfig;
import com.dalnevex.core.HttpRequest;
import com.dalnevex.net.ResponseCallback;
import com.dalnevex.sdk.ApiClient;
import com.dalnevex.utils.ChannelUtils;
import com.dalnevex.utils.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 融合渠道的服务器接口, 表单与签名同 ApiClient
 */
public class JlSDK {

	private static JlSDK instance;
	private DeviceInfo deviceInfo;

	public static JlSDK get() {
		if (instance == null)
			instance = new JlSDK();
		return instance;
	}

	public void startFusionInit(Context context, int appId, String appKey, String agent,
			ResponseCallback<String> callback) {
		ApiClient.getInstance().sdkInit(context, appId, appKey, agent, callback);
	}

	/**
	 * /api/fusion/login
	 */
	public void startFusionLogin(Context context, int appId, String appKey, String agent, String users,
			String ext, ResponseCallback<String> callback) {
		Map<String, String> params = commonParams(context, appId, agent);
		params.put("users", users + "");
		params.put("ext", ext + "");
		// sign must go in after every other field: it is computed over the map as it stands, so a
		// field added later would be sent unsigned.
		params.put("sign", ChannelUtils.signParams(params, appKey));
		HttpRequest.post(context, "https://api.sdkserver.example/Api/Fusion/Login", callback, params);
	}

	/**
	 * /api/fusion/pay
	 */
	public void startFusionPay(Context context, int appId, String appKey, String agent, String uid,
			String billno, String amount, String extrainfo, String serverid, String istest, String rolename,
			String rolelevel, String roleid, String ext, ResponseCallback<String> callback) {
		Map<String, String> params = commonParams(context, appId, agent);
		params.put("uid", uid + "");
		params.put("billno", billno + "");
		params.put("amount", amount + "");
		params.put("extrainfo", extrainfo + "");
		params.put("serverid", serverid + "");
		params.put("istest", istest + "");
		params.put("rolename", rolename + "");
		params.put("rolelevel", rolelevel + "");
		params.put("roleid", roleid + "");
		params.put("ext", ext + "");
		params.put("sign", ChannelUtils.signParams(params, appKey));
		HttpRequest.post(context, "https://api.sdkserver.example/Api/Fusion/Pay", callback, params);
	}

	private Map<String, String> commonParams(Context context, int appId, String agent) {
		// The DeviceInfo is built from the first context seen and kept, even when later calls pass
		// a different context.
		if (deviceInfo == null)
			deviceInfo = new DeviceInfo(context);
		Map<String, String> params = new HashMap<String, String>();
		params.put("appid", appId + "");
		params.put("ver", agent + "");
		params.put("device", "1");
		params.put("udid", deviceInfo.getUdid() + "");
		params.put("sdkversion", "3.4");
		params.put("pkversion", deviceInfo.getPkVersion() + "");
		// requestid is the current time in milliseconds, so two calls in the same millisecond send
		// the same value.
		params.put("requestid", System.currentTimeMillis() + "");
		// sessid and token come from static SdkConfig fields. If they are still null, the text
		// null is sent.
		params.put("sessid", SdkConfig.sessionId + "");
		params.put("token", SdkConfig.token + "");
		return params;
	}
}
