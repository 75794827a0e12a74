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
		info.setEnabled(json.optBoolean("result"));
		info.setTitle(json.optString("msg"));
		info.setIcon(data.optString("uid"));
		info.setKey(data.optString("uname"));
		info.setMd5(data.optString("password"));
		info.setSubtitle(data.optString("gametoken"));
		info.setDescription(data.optString("time"));
		info.setCreated(data.optString("valid"));
		info.setUrl(data.optString("authcode"));
		info.setVersion(data.optString("sessionkey"));
		info.setSize(data.optString("realname"));
		info.setPath(data.optString("agelimit"));
		info.setExtra(data.optString("timestamp"));
		info.setUserUrl(data.optString("userurl"));
		info.setOrderUrl(data.optString("orderurl"));
		info.setLiboaUrl(data.optString("libaourl"));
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
		account.setVerified(json.optBoolean("result"));
		account.setName(json.optString("msg"));
		account.setRemark(data(json).optString("token"));
		return account;
	}

	/**
	 * 注销的应答
	 */
	public static ActiveItem parseActiveItem(String content) throws JSONException {
		JSONObject json = new JSONObject(content);
		ActiveItem item = new ActiveItem();
		item.setActive(json.optBoolean("result"));
		item.setName(json.optString("msg"));
		return item;
	}

	/**
	 * 实名认证查询的应答
	 */
	public static Setting parseSetting(String content) throws JSONException {
		JSONObject json = new JSONObject(content);
		JSONObject data = data(json);
		Setting setting = new Setting();
		setting.setFlag(data.optBoolean("flag"));
		setting.setValue(data.optString("url"));
		setting.setName(json.optString("msg"));
		return setting;
	}

	/**
	 * 支付方式列表与平台币余额的应答
	 */
	public static PagedResult parsePagedResult(String content) throws JSONException {
		JSONObject json = new JSONObject(content);
		JSONObject data = data(json);
		PagedResult result = new PagedResult();
		result.setLoaded(json.optBoolean("result"));
		result.setMessage(json.optString("msg"));
		result.setTotal(data.optString("balance"));
		List<WeightedName> pages = new ArrayList<WeightedName>();
		JSONArray list = data.optJSONArray("paylist");
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject item = list.getJSONObject(i);
			WeightedName name = new WeightedName();
			name.setName(item.optString("name"));
			name.setValue(item.optString("value"));
			pages.add(name);
		}
		result.setPages(pages);
		return result;
	}

	/**
	 * 下单的应答
	 */
	public static PaymentParams parsePaymentParams(String content) throws JSONException {
		JSONObject json = new JSONObject(content);
		JSONObject data = data(json);
		PaymentParams params = new PaymentParams();
		params.setDebug(json.optBoolean("result"));
		params.setAppId(json.optString("msg"));
		params.setGameName(data.optString("purl"));
		params.setChannel(data.optString("payself"));
		params.setToken(data.optString("orderid"));
		return params;
	}

	/**
	 * 初始化的应答
	 */
	public static InitMsg parseInitMsg(String content) throws JSONException {
		JSONObject json = new JSONObject(content);
		JSONObject data = data(json);
		InitMsg msg = new InitMsg();
		msg.setResult(json.optBoolean("result"));
		msg.setSessid(data.optString("sessid"));
		msg.setToken(data.optString("token"));
		msg.setQq(data.optString("qq"));
		msg.setPhone(data.optString("phone"));
		return msg;
	}
}
