/*
 * Turns raw server reply text into the model objects, with one static method per kind of reply.
 * Each method reads result and msg from the top level and its other fields from the data object.
 * data() swaps that object for an empty one when it is missing, so a reply without data yields
 * empty strings and false instead of an exception. Values are read with opt methods: a missing
 * string key gives "" and a missing boolean gives false. Text that is not a JSON object, or a
 * paylist entry that is not an object, makes these methods throw JSONException.
 */
package com.dalnevex.net;

import com.dalnevex.model.Account;
import com.dalnevex.model.ActiveItem;
import com.dalnevex.model.AppInfo;
import com.dalnevex.model.InitMsg;
import com.dalnevex.model.PagedResult;
import com.dalnevex.model.PaymentParams;
import com.dalnevex.model.Setting;
import com.dalnevex.model.WeightedName;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务器应答解析: {"result": bool, "msg": text, "data": {...}}
 */
public class JsonParser {

	/**
	 * optJSONObject returns null both when data is absent and when it holds another type, such as
	 * "data": [] or "data": "x". Both cases fall back to an empty object.
	 */
	private static JSONObject data(JSONObject json) {
		JSONObject data = json.optJSONObject("data");
		return data != null ? data : new JSONObject();
	}

	/**
	 * 登录、注册的应答
	 */
	public static AppInfo parse(String content) throws JSONException {
		JSONObject json = new JSONObject(content);
		JSONObject data = data(json);
		AppInfo info = new AppInfo();
		// optBoolean also accepts the strings "true" and "false", so {"result":"true"} counts as
		// success.
		info.setResult(json.optBoolean("result"));
		info.setMsg(json.optString("msg"));
		info.setUid(data.optString("uid"));
		info.setUname(data.optString("uname"));
		info.setPassword(data.optString("password"));
		info.setGametoken(data.optString("gametoken"));
		info.setTime(data.optString("time"));
		info.setValid(data.optString("valid"));
		info.setAuthCode(data.optString("authcode"));
		info.setSessionKey(data.optString("sessionkey"));
		info.setRealName(data.optString("realname"));
		info.setAgeLimit(data.optString("agelimit"));
		info.setTimestamp(data.optString("timestamp"));
		info.setUserUrl(data.optString("userurl"));
		info.setOrderUrl(data.optString("orderurl"));
		info.setLibaoUrl(data.optString("libaourl"));
		info.setServiceUrl(data.optString("serviceurl"));
		info.setRecommendUrl(data.optString("tuijianurl"));
		info.setGameUrl(data.optString("gameurl"));
		return info;
	}

	/**
	 * 短信验证码的应答
	 */
	public static Account parseAccount(String content) throws JSONException {
		JSONObject json = new JSONObject(content);
		Account account = new Account();
		account.setResult(json.optBoolean("result"));
		account.setMsg(json.optString("msg"));
		// The token is read from inside data, so {"result":true,"token":"t"} gives an empty token.
		account.setToken(data(json).optString("token"));
		return account;
	}

	/**
	 * 注销的应答
	 */
	public static ActiveItem parseActiveItem(String content) throws JSONException {
		JSONObject json = new JSONObject(content);
		ActiveItem item = new ActiveItem();
		// Only the top-level result and msg are read; any data object is ignored.
		item.setResult(json.optBoolean("result"));
		item.setMsg(json.optString("msg"));
		return item;
	}

	/**
	 * 实名认证查询的应答
	 */
	public static Setting parseSetting(String content) throws JSONException {
		JSONObject json = new JSONObject(content);
		JSONObject data = data(json);
		Setting setting = new Setting();
		// flag is read from data, not from the top-level result, which this method ignores.
		setting.setFlag(data.optBoolean("flag"));
		setting.setUrl(data.optString("url"));
		setting.setMsg(json.optString("msg"));
		return setting;
	}

	/**
	 * 支付方式列表与平台币余额的应答
	 */
	public static PagedResult parsePagedResult(String content) throws JSONException {
		JSONObject json = new JSONObject(content);
		JSONObject data = data(json);
		PagedResult result = new PagedResult();
		result.setResult(json.optBoolean("result"));
		result.setMsg(json.optString("msg"));
		result.setBalance(data.optString("balance"));
		List<WeightedName> payList = new ArrayList<WeightedName>();
		// When paylist is missing or not an array, list is null, the loop runs zero times and the
		// list stays empty. Example: [{"name":"a","value":"1"}] gives one WeightedName; an entry
		// like "x" makes getJSONObject throw.
		JSONArray list = data.optJSONArray("paylist");
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject item = list.getJSONObject(i);
			WeightedName name = new WeightedName();
			name.setName(item.optString("name"));
			name.setValue(item.optString("value"));
			payList.add(name);
		}
		result.setPayList(payList);
		return result;
	}

	/**
	 * 下单的应答
	 */
	public static PaymentParams parsePaymentParams(String content) throws JSONException {
		JSONObject json = new JSONObject(content);
		JSONObject data = data(json);
		PaymentParams params = new PaymentParams();
		params.setResult(json.optBoolean("result"));
		params.setMsg(json.optString("msg"));
		params.setPayUrl(data.optString("purl"));
		params.setPaySelf(data.optString("payself"));
		params.setOrderId(data.optString("orderid"));
		return params;
	}

	/**
	 * 初始化的应答
	 */
	public static InitMsg parseInitMsg(String content) throws JSONException {
		JSONObject json = new JSONObject(content);
		JSONObject data = data(json);
		InitMsg msg = new InitMsg();
		// The init reply keeps no msg, so only result and the data fields are read.
		msg.setResult(json.optBoolean("result"));
		msg.setSessid(data.optString("sessid"));
		msg.setToken(data.optString("token"));
		msg.setQq(data.optString("qq"));
		msg.setPhone(data.optString("phone"));
		return msg;
	}
}
