/*
 * Holds one payment order's details and turns the server's reply to each payment request into a
 * Handler message. A caller gets the shared instance and calls configure with the order, role and
 * Handler, then calls verifyPayment, submitPay or submitPayByType. All three read only the fields
 * configure set, so configure must come first, and a later configure replaces the order for every
 * following call. Each request goes through ApiClient, and its callback parses the JSON reply with
 * JsonParser. It then posts a code and object to callbackHandler: a success code with the parsed
 * object, or a failure code with the server's message or a fixed network-error text.
 */
package com.dalnevex.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dalnevex.model.PagedResult;
import com.dalnevex.model.PaymentParams;
import com.dalnevex.net.JsonParser;
import com.dalnevex.net.ResponseCallback;

import org.json.JSONException;

public class PayOrderManager {

	/**
	 * Shared by all callers. The order fields below belong to this one object, so two orders
	 * configured in turn do not coexist.
	 */
	private static PayOrderManager instance;

	/**
	 * Filled only by configure and read by the request methods. Before configure runs, these are
	 * null or "", and the requests would pass those values on to ApiClient.
	 */
	private Context context;
	private int appId;
	private String agent;
	private String payChar;
	private String payTarget;
	private String appKey = "";
	private String serverId = "";
	private String billNo = "";
	private String amount = "";
	private String extraInfo = "";
	private String subject = "";
	private String uid = "";
	private String isTest = "";
	private String spare1 = "";
	private String spare2 = "";
	private String spare3 = "";
	private String roleName;
	private String roleLevel;
	private String roleId;
	private String password;
	private Handler callbackHandler;

	/**
	 * obtainMessage ties the message to handler, so a null handler throws a NullPointerException
	 * here. configure must therefore be given a non-null Handler before any reply arrives.
	 */
	public static void sendMessage(int code, Object obj, Handler handler) {
		Message msg = handler.obtainMessage();
		msg.what = code;
		msg.obj = obj;
		msg.sendToTarget();
	}

	public static PayOrderManager getInstance() {
		if (instance == null) {
			instance = new PayOrderManager();
		}
		return instance;
	}

	private PayOrderManager() {

	}

	/**
	 * Only stores values; no request is sent until one of the three request methods is called.
	 * password is later sent to the server as "pwd".
	 */
	public void configure(Context context, int appId, String appKey,
			String agent, String billNo, String uid, String amount,
			String payTarget, String payChar, String serverId,
			String extraInfo, String subject, String isTest, String roleName,
			String roleLevel, String spare1, String roleId, String password,
			Handler handler) {
		this.context = context;
		this.appId = appId;
		this.agent = agent;
		this.appKey = appKey;
		this.payTarget = payTarget;
		this.serverId = serverId;
		this.billNo = billNo;
		this.amount = amount;
		this.payChar = payChar;
		this.extraInfo = extraInfo;
		this.subject = subject;
		this.uid = uid;
		this.isTest = isTest;

		// Replies read this field when they arrive, so a reply to a request started before a later
		// configure goes to the newer handler.
		this.callbackHandler = handler;

		this.roleName = roleName;
		this.roleLevel = roleLevel;
		this.roleId = roleId;
		this.password = password;
	}

	public void verifyPayment() {
		// agent goes out as "ver" and payTarget as "platform".
		ApiClient.getInstance().getPay(context, appId, appKey, agent,
				payTarget, new ResponseCallback() {

					public void handleResponse(String result) {

						if (result != null) {
							try {
								PagedResult info = JsonParser
										.parsePagedResult(result);
								if (info.isResult()) {
									// Code 6 carries a PagedResult and code 7 carries a String, so
									// the receiving handler must check msg.what before casting
									// obj.
									sendMessage(6, info,
											PayOrderManager.this.callbackHandler);
								} else {
									// Appending "" turns a null server message into the text
									// "null" instead of a null obj.
									sendMessage(7, info.getMsg() + "",
											PayOrderManager.this.callbackHandler);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								sendMessage(7, "网络连接失败，请检查您的网络连接",
										PayOrderManager.this.callbackHandler);
							}

						} else {
							sendMessage(7, "网络连接失败，请检查您的网络连接",
									PayOrderManager.this.callbackHandler);
						}
					}

					@Override
					public void onFailure(int errorCode, String errorMessage) {
						sendMessage(7, "网络连接失败，请检查您的网络连接",
								PayOrderManager.this.callbackHandler);
					}

					@Override
					public void onResponse(Object result) {
						handleResponse((String) result);
					}

				});
	}

	public void submitPay() {
		ApiClient.getInstance().centerToPay(context, appId, appKey, agent,
				uid, amount, payTarget, payChar, password, billNo, extraInfo,
				subject, serverId, isTest, roleName, roleLevel, roleId,
				new ResponseCallback() {
					public void handleResponse(String result) {

						if (result != null) {
							try {
								PaymentParams info = JsonParser
										.parsePaymentParams(result);
								// isResult true sends 21 with the full params. false sends 9 with
								// getMsg() exactly as returned, whereas submitPayByType appends
								// "" to it.
								if (info.isResult()) {
									sendMessage(21, info,
											PayOrderManager.this.callbackHandler);
								} else {
									sendMessage(9, info.getMsg(),
											PayOrderManager.this.callbackHandler);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								sendMessage(9, "网络连接失败，请检查您的网络连接",
										PayOrderManager.this.callbackHandler);
							}

						} else {
							sendMessage(9, "网络连接失败，请检查您的网络连接",
									PayOrderManager.this.callbackHandler);
						}
					}

					@Override
					public void onFailure(int errorCode, String errorMessage) {
						// Both errorCode and errorMessage are ignored here, so every transport
						// failure looks the same to the handler: code 9 with the fixed text.
						sendMessage(9, "网络连接失败，请检查您的网络连接",
								PayOrderManager.this.callbackHandler);
					}

					@Override
					public void onResponse(Object result) {
						handleResponse((String) result);
					}

				});
	}

	public void submitPayByType() {
		ApiClient.getInstance().centerPay(context, appId, appKey, agent,
				uid, amount, payTarget, payChar, password, billNo, extraInfo,
				subject, serverId, isTest, roleName, roleLevel, roleId,
				new ResponseCallback() {
					public void handleResponse(String result) {

						if (result != null) {
							// payTarget is read from the field when the reply arrives, not when
							// the request was sent, and it must be non-null because equals is
							// called on it. For example, "5" or "1" gives code 8 on success, while
							// "2" gives 18.
							try {
								// pay targets "5" and "1" report success with a different message code
								boolean flag = payTarget.equals("5")
										| payTarget.equals("1");
								if (flag) {
									PaymentParams info = JsonParser
											.parsePaymentParams(result);
									if (info.isResult()) {
										sendMessage(8, info,
												PayOrderManager.this.callbackHandler);
									} else {
										sendMessage(9, info.getMsg() + "",
												PayOrderManager.this.callbackHandler);
									}
								} else {
									PaymentParams info = JsonParser
											.parsePaymentParams(result);
									if (info.isResult()) {
										sendMessage(18, info,
												PayOrderManager.this.callbackHandler);
									} else {
										sendMessage(9, info.getMsg() + "",
												PayOrderManager.this.callbackHandler);
									}
								}
							} catch (JSONException e) {
								// A parse failure or a null reply reports the same text as a
								// network failure.
								e.printStackTrace();
								sendMessage(9, "网络连接失败，请检查您的网络连接",
										PayOrderManager.this.callbackHandler);
							}

						} else {
							sendMessage(9, "网络连接失败，请检查您的网络连接",
									PayOrderManager.this.callbackHandler);
						}
					}

					@Override
					public void onFailure(int errorCode, String errorMessage) {
						sendMessage(9, "网络连接失败，请检查您的网络连接",
								PayOrderManager.this.callbackHandler);
					}

					@Override
					public void onResponse(Object result) {
						handleResponse((String) result);
					}

				});
	}
}
