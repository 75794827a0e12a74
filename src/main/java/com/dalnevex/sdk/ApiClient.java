/*
 * Builds and signs the form parameters for each SDK server call, then posts them with HttpRequest
 * to a fixed HTTPS endpoint and hands the reply to the caller's ResponseCallback. Callers get the
 * one shared instance from getInstance and call a request method. Every method first makes sure
 * deviceInfo exists, then fills a fresh HashMap, signs it with ChannelUtils.signParams and the app
 * key, adds the result as "sign" and posts. Session values (sessid, token) are not kept here.
 * Methods that send them read SdkConfig at the moment the request is built, so whatever set
 * SdkConfig before the call decides what the server sees.
 */
package com.dalnevex.sdk;

import android.content.Context;

import com.dalnevex.core.HttpRequest;
import com.dalnevex.config.SdkConfig;
import com.dalnevex.net.ResponseCallback;
import com.dalnevex.utils.ChannelUtils;
import com.dalnevex.utils.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

public class ApiClient {

	/**
	 * Created by the first getInstance call and then kept. Nothing in this class clears it, so
	 * deviceInfo below lives as long as it does.
	 */
	private static ApiClient instance;
	public static String TAG = "SDK";

	/**
	 * Sent as the "device" parameter by every request method. Nothing in this class changes it
	 * from 1.
	 */
	private static int deviceType = 1;
	/**
	 * Built from the Context of whichever request runs first and reused by all later ones.
	 * Contexts passed to later calls are not used to read device data.
	 */
	DeviceInfo deviceInfo;

	/**
	 * Private so that getInstance is the only way to get an instance.
	 */
	private ApiClient() {

	}

	/**
	 * Lazily creates the single instance on first use. All request methods go through it, which is
	 * what lets deviceInfo be built only once.
	 */
	public static ApiClient getInstance() {
		if (instance == null)
			instance = new ApiClient();
		return instance;
	}

	/**
	 * /api/common/sdkinit
	 * 
	 */

	public void sdkInit(Context context, int appId, String appKey,
			String agent, ResponseCallback callback) {
		// Whichever request runs first builds DeviceInfo. Every getter call below depends on this
		// field being set before it runs.
		if (deviceInfo == null)
			deviceInfo = new DeviceInfo(context);

		// A new map per call, so no parameter from one request carries over into the next.
		Map<String, String> params = new HashMap<String, String>();

		// Each value is turned into a String with + "". A null argument or getter result therefore
		// goes out as the text "null" rather than being left out.
		params.put("appid", appId + "");
		params.put("ver", agent + "");
		params.put("device", deviceType + "");
		// The device identifiers below come from the cached DeviceInfo. sdkInit sends the fullest
		// set, while every other method sends at most udid and pkversion.
		params.put("udid", deviceInfo.getUdid() + "");
		params.put("imei", deviceInfo.getImei() + "");
		params.put("screen", deviceInfo.getScreen() + "");
		params.put("serial", deviceInfo.getSerial() + "");
		params.put("mobile", deviceInfo.getMobile() + "");
		params.put("systeminfo", deviceInfo.getSystemInfo() + "");
		// The current time in milliseconds serves as requestid. Two calls made 1 ms apart send
		// values that differ by 1, while calls within the same millisecond send the same value.
		params.put("requestid", System.currentTimeMillis() + "");
		params.put("sysversion", deviceInfo.getSysVersion() + "");
		// The SDK version is written out here and in every other method except uploadRoleInfo, so
		// changing it means editing each of them.
		params.put("sdkversion", "3.4");
		params.put("pkversion", deviceInfo.getPkVersion() + "");
		params.put("model", deviceInfo.getModel() + "");
		params.put("imsi", deviceInfo.getImsi() + "");
		params.put("mac", deviceInfo.getMac() + "");
		// These four keys always carry fixed values from this method: empty text for idfa, idfv
		// and ua, and "1" for iscrack.
		params.put("idfa", "");
		params.put("idfv", "");
		params.put("iscrack", "1");
		params.put("ua", "");

		// The signature covers every parameter put so far, so this must stay the last step before
		// "sign" is added. A parameter put after this line would reach the server without being
		// covered by the signature. The same order holds in every method below.
		String sign = ChannelUtils.signParams(params, appKey);
		params.put("sign", sign);

		// Nothing is returned here. The reply or the failure reaches the caller only through
		// callback.
		HttpRequest.post(context, "https://api.sdkserver.example/Api/Common/SdkInit", callback, params);
	}

	/**
	 * /api/common/sdkupdate
	 * 
	 */
	public void checkUpdate(Context context, int appId, String appKey,
			String agent, ResponseCallback callback) {
		if (deviceInfo == null)
			deviceInfo = new DeviceInfo(context);

		Map<String, String> params = new HashMap<String, String>();

		params.put("appid", appId + "");
		params.put("ver", agent + "");
		params.put("device", deviceType + "");
		params.put("sdkversion", "3.4");
		params.put("pkversion", deviceInfo.getPkVersion() + "");
		params.put("requestid", System.currentTimeMillis() + "");
		// Read from SdkConfig when the request is built, not captured earlier, so a session change
		// takes effect on the next call.
		params.put("sessid", SdkConfig.sessionId + "");
		params.put("token", SdkConfig.token);

		String sign = ChannelUtils.signParams(params, appKey);
		params.put("sign", sign);

		HttpRequest.post(context, "https://api.sdkserver.example/Api/Common/SdkUpdate", callback, params);
	}

	/**
	 * /api/common/login
	 * 
	 */
	public void login(Context context, int appId, String appKey,
			String agent, String uname, String password,ResponseCallback callback) {
		if (deviceInfo == null)
			deviceInfo = new DeviceInfo(context);

		Map<String, String> params = new HashMap<String, String>();

		params.put("appid", appId + "");
		params.put("ver", agent + "");
		params.put("device", deviceType + "");
		params.put("udid", deviceInfo.getUdid() + "");
		params.put("sdkversion", "3.4");
		params.put("pkversion", deviceInfo.getPkVersion() + "");
		params.put("requestid", System.currentTimeMillis() + "");
		params.put("sessid", SdkConfig.sessionId + "");
		params.put("token", SdkConfig.token + "");
		// The username and password are in the signed set, so the signature differs for each pair
		// of credentials.
		params.put("uname", uname + "");
		params.put("password", password+"");

		
		String sign = ChannelUtils.signParams(params, appKey);
		params.put("sign", sign);
			
		// This class does not read the login reply or update SdkConfig. Whatever the reply holds
		// is left entirely to callback.
		HttpRequest.post(context, "https://api.sdkserver.example/Api/Common/Login", callback, params);
	}
	/**
	 * /api/member/isshiming
	 * 
	 */
	public void checkRealName(Context context, int appId, String appKey,
			ResponseCallback callback) {
		if (deviceInfo == null)
			deviceInfo = new DeviceInfo(context);

		Map<String, String> params = new HashMap<String, String>();

		// Unlike the other calls, this one takes no agent argument and sends neither ver nor udid.
		params.put("appid", appId + "");// 游戏id
		params.put("device", deviceType + "");
		params.put("sdkversion", "3.4");// 版本号
		params.put("pkversion", deviceInfo.getPkVersion() + "");
		params.put("requestid", System.currentTimeMillis() + "");
		params.put("sessid", SdkConfig.sessionId + "");
		params.put("token", SdkConfig.token + "");

		String sign = ChannelUtils.signParams(params, appKey);
		params.put("sign", sign);

		HttpRequest.post(context, "https://api.sdkserver.example/Api/Member/Isshiming", callback, params);
	}
	/**
	 * /api/member/getpay
	 * 
	 */
	public void getPay(Context context, int appId, String appKey,
			String agent, String paytarget,ResponseCallback callback) {
		if (deviceInfo == null)
			deviceInfo = new DeviceInfo(context);

		Map<String, String> params = new HashMap<String, String>();

		params.put("appid", appId + "");//游戏id
		params.put("ver", agent + "");
		params.put("device", deviceType + "");
		params.put("udid", deviceInfo.getUdid() + "");
		params.put("sdkversion", "3.4");// 版本号
		params.put("pkversion", deviceInfo.getPkVersion() + "");
		params.put("requestid", System.currentTimeMillis() + "");
		// The pay target goes out under the key "platform" here. centerToPay and centerPay send it
		// as "paytarget" instead.
		params.put("platform", paytarget+"");
		params.put("sessid", SdkConfig.sessionId + "");
		params.put("token", SdkConfig.token + "");
		

		String sign = ChannelUtils.signParams(params, appKey);
		params.put("sign", sign);

		HttpRequest.post(context, "https://api.sdkserver.example/Api/Member/GetPay", callback, params);
	}
	/**
	 * /api/member/centertopay
	 * 
	 */
	public void centerToPay(Context context, int appId, String appKey,
			String agent, String uid,String money,String paytarget,String paychar,String pwd,String billno,String extrainfo,String subject,String serverid,String istest,String rolename,String roleLevel,String roleid,
			ResponseCallback callback) {
		if (deviceInfo == null)
			deviceInfo = new DeviceInfo(context);

		Map<String, String> params = new HashMap<String, String>();

		params.put("appid", appId + "");//游戏id
		params.put("ver", agent + "");//版本号	
		params.put("device", deviceType + "");//设备号
		params.put("udid", deviceInfo.getUdid() + "");//本机id
		params.put("sdkversion", "3.4");// 版本号
		params.put("pkversion", deviceInfo.getPkVersion() + "");
		params.put("requestid", System.currentTimeMillis() + "");
		params.put("sessid", SdkConfig.sessionId + "");
		params.put("token", SdkConfig.token + "");
		params.put("uid", uid + "");//用户名
		// money is sent under the key "amount" exactly as given, with no format or range check in
		// this method.
		params.put("amount", money + "");//金额
		params.put("paytarget", paytarget + "");//支付方式
		params.put("paychar", paychar + "");
		
		params.put("pwd", pwd + "");
	
		params.put("billno", billno + "");//客户订单编号
		params.put("extrainfo", extrainfo + "");//额外参数
		params.put("subject", subject + "");//商品名称
		
		params.put("serverid", serverid + "");//游戏数据服务器id
		
		params.put("istest", istest + "");//是否测试
		params.put("rolename", rolename + "");//游戏角色名称
		params.put("rolelevel", roleLevel + "");//游戏角色等级
		params.put("roleid", roleid + "");//游戏数角色id
		

		String sign = ChannelUtils.signParams(params, appKey);
		params.put("sign", sign);

		HttpRequest.post(context, "https://api.sdkserver.example/Api/Member/CenterToPay", callback, params);
	}
		/**
		 * /api/member/centertopay
		 * 
		 */
		public void centerPay(Context context, int appId, String appKey,
				String agent, String uid,String money,String paytarget,String paychar,String pwd,String billno,String extrainfo,String subject,String serverid,String istest,String rolename,String roleLevel,String roleid,
				ResponseCallback callback) {
			if (deviceInfo == null)
				deviceInfo = new DeviceInfo(context);

			// Builds the same keys and posts to the same CenterToPay endpoint as centerToPay. In
			// PayOrderManager, submitPay calls centerToPay and submitPayByType calls this method,
			// and the two read the reply differently.
			Map<String, String> params = new HashMap<String, String>();

			params.put("appid", appId + "");//游戏id
			params.put("ver", agent + "");//版本号	
			params.put("device", deviceType + "");//设备号
			params.put("udid", deviceInfo.getUdid() + "");//本机id
			params.put("sdkversion", "3.4");// 版本号
			params.put("pkversion", deviceInfo.getPkVersion() + "");
			params.put("requestid", System.currentTimeMillis() + "");
			params.put("sessid", SdkConfig.sessionId + "");
			params.put("token", SdkConfig.token + "");
			params.put("uid", uid + "");//用户名
			params.put("amount", money + "");//金额
			params.put("paytarget", paytarget + "");//支付方式
			params.put("paychar", paychar + "");
			
			params.put("pwd", pwd + "");
		
			params.put("billno", billno + "");//客户订单编号
			params.put("extrainfo", extrainfo + "");//额外参数
			params.put("subject", subject + "");//商品名称
			
			params.put("serverid", serverid + "");//游戏数据服务器id
			
			params.put("istest", istest + "");//是否测试
			params.put("rolename", rolename + "");//游戏角色名称
			params.put("rolelevel", roleLevel + "");//游戏角色等级
			params.put("roleid", roleid + "");//游戏数角色id
			

			String sign = ChannelUtils.signParams(params, appKey);
			params.put("sign", sign);

			HttpRequest.post(context, "https://api.sdkserver.example/Api/Member/CenterToPay", callback, params);
		}
		/**
		 * /api/member/loginout
		 * 
		 */
		public void logout(Context context, int appId, String appKey,
				String agent, 	
				ResponseCallback callback) {
			if (deviceInfo == null)
				deviceInfo = new DeviceInfo(context);

			Map<String, String> params = new HashMap<String, String>();

			// Sends only the common fields plus sessid and token. Clearing the stored session
			// afterwards is left to the caller, as LogoutTask does on success.
			params.put("appid", appId + "");//游戏id
			params.put("ver", agent + "");//版本号	
			params.put("device", deviceType + "");//设备号
			params.put("udid", deviceInfo.getUdid() + "");//本机id
			params.put("sdkversion", "3.4");// 版本号
			params.put("pkversion", deviceInfo.getPkVersion() + "");
			params.put("requestid", System.currentTimeMillis() + "");
			params.put("sessid", SdkConfig.sessionId + "");
			params.put("token", SdkConfig.token + "");
			

			String sign = ChannelUtils.signParams(params, appKey);
			params.put("sign", sign);

			HttpRequest.post(context, "https://api.sdkserver.example/Api/Member/Loginout", callback, params);
		}
		/**
		 * /api/common/requestsms
		 * 
		 */
		public void requestSms(Context context, int appId, String appKey,
				String agent, String mobile,String type,ResponseCallback callback) {
			if (deviceInfo == null)
				deviceInfo = new DeviceInfo(context);

			Map<String, String> params = new HashMap<String, String>();

			params.put("appid", appId + "");
			params.put("ver", agent + "");
			params.put("device", deviceType + "");
			params.put("udid", deviceInfo.getUdid() + "");
			params.put("sdkversion", "3.4");
			params.put("pkversion", deviceInfo.getPkVersion() + "");
			params.put("requestid", System.currentTimeMillis() + "");
			params.put("sessid", SdkConfig.sessionId + "");
			params.put("token", SdkConfig.token + "");
			// Here "mobile" is the number the caller passes in, unlike sdkInit, where the same key
			// comes from DeviceInfo.
			params.put("mobile", mobile + "");
			params.put("type", type + "");
			
			String sign = ChannelUtils.signParams(params, appKey);
			params.put("sign", sign);
				
			HttpRequest.post(context, "https://api.sdkserver.example/Api/Common/RequestSMS", callback, params);
		}
		/**
		 * /api/common/register
		 * 
		 */
		public void register(Context context, int appId, String appKey,
				String agent, String uname,String password,String verifycode,String visitor,ResponseCallback callback) {
			if (deviceInfo == null)
				deviceInfo = new DeviceInfo(context);

			Map<String, String> params = new HashMap<String, String>();

			params.put("appid", appId + "");
			params.put("ver", agent + "");
			params.put("device", deviceType + "");
			params.put("udid", deviceInfo.getUdid() + "");
			params.put("sdkversion", "3.4");
			params.put("pkversion", deviceInfo.getPkVersion() + "");
			params.put("requestid", System.currentTimeMillis() + "");
			params.put("sessid", SdkConfig.sessionId + "");
			params.put("token", SdkConfig.token + "");
			params.put("uname", uname + "");
			params.put("password", password + "");
			params.put("verifycode", verifycode + "");
			// Both are signed and sent as given. A null verifycode or visitor goes out as "null".
			params.put("visitor", visitor + "");
			

			String sign = ChannelUtils.signParams(params, appKey);
			params.put("sign", sign);
				
			HttpRequest.post(context, "https://api.sdkserver.example/Api/Common/Register", callback, params);
		}
		/**
		 * /api/rolemember/roleinfo
		 * 
		 */
		public void uploadRoleInfo(Context context, int appId, String appKey,
				String agent, String uid,String serverid,String servername,String roleid,String rolename,String rolelevel,ResponseCallback callback) {
			if (deviceInfo == null)
				deviceInfo = new DeviceInfo(context);

			Map<String, String> params = new HashMap<String, String>();

			// This call sends sessid but no sdkversion, pkversion, requestid or token, and adds an
			// empty idfa, so its signed set is smaller than the other calls'.
			params.put("appid", appId + "");
			params.put("ver", agent + "");
			params.put("device", deviceType + "");
			params.put("udid", deviceInfo.getUdid() + "");
			params.put("serverid", serverid + "");
			params.put("servername", servername + "");
			params.put("roleid", roleid + "");
			params.put("sessid", SdkConfig.sessionId + "");
			params.put("uid", uid + "");
			params.put("idfa", "");
			params.put("rolename", rolename + "");
			params.put("rolelevel", rolelevel + "");
			
			String sign = ChannelUtils.signParams(params, appKey);
			params.put("sign", sign);
				
			HttpRequest.post(context, "https://api.sdkserver.example/Api/Rolemember/Roleinfo", callback, params);
		}
}
