/*
 * Runs the steps before the payment screen opens: a real-name check against the server, an
 * optional notice dialog, then KyPaymentActivity. start stores the context, payment info and
 * listener in static fields and posts 1001 to the shared handler. The check's reply posts either
 * 1002 with a Setting, which shows a notice whose button posts 1003, or 1004. Both 1003 and 1004
 * end in openPayment. Because all state is static, a second start replaces what the first stored,
 * and any step still pending uses the new values.
 */
package com.dalnevex.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.dalnevex.activity.KyPaymentActivity;
import com.dalnevex.common.ApiListenerInfo;
import com.dalnevex.config.SdkConfig;
import com.dalnevex.model.PaymentInfo;
import com.dalnevex.model.Setting;
import com.dalnevex.net.JsonParser;
import com.dalnevex.net.ResponseCallback;
import com.dalnevex.view.Noticedialog;

import org.json.JSONException;

public class PaymentLauncher {

	private static Context context;
	private static Noticedialog noticeDialog;
	private static PaymentInfo paymentInfo;
	private static ApiListenerInfo listener;
	private static PaymentLauncher instance;
	/**
	 * new Handler() binds to the Looper of the thread that first loads this class, so every step
	 * and the Toast run on that thread.
	 */
	private static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				queryOrder();
				break;
			case 1002:
				showNotice(((Setting) msg.obj).getUrl());
				break;
			case 1003:
			case 1004:
				openPayment();
				break;
			case 20:
				Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT)
						.show();
				break;
			}
		}
	};

	public static PaymentLauncher start(Context context,
			PaymentInfo paymentInfo, ApiListenerInfo listener) {
		if (instance == null) {
			instance = new PaymentLauncher();
		}
		PaymentLauncher.context = context;
		PaymentLauncher.listener = listener;
		PaymentLauncher.paymentInfo = paymentInfo;
		handler.sendEmptyMessage(1001);
		return instance;
	}

	public static void queryOrder() {
		checkRealName();
	}

	public static void sendMessage(int code, Object obj, Handler handler) {
		Message msg = handler.obtainMessage();
		msg.what = code;
		msg.obj = obj;
		msg.sendToTarget();
	}

	public static void showNotice(String desc) {
		// A null or empty notice URL ends the flow here: no dialog is shown and 1003 is never
		// posted, so the payment screen does not open.
		if (TextUtils.isEmpty(desc)) {
			return;
		}

		// The dialog is built again when the context or the text changed; otherwise later calls
		// show that same dialog.
		if (noticeDialog == null || noticeDialog.context != context || !desc.equals(noticeDialog.url)) {
			noticeDialog = new Noticedialog(context, SdkConfig.getResId(
					context, "ky_MyDialog", "style"), desc,
					new Noticedialog.NoticeListener() {

						@Override
						public void onClick(String name) {
							handler.sendEmptyMessage(1003);
							noticeDialog.dismiss();
						}

					});
		}
		noticeDialog.show();
	}

	public static void checkRealName() {
		ApiClient.getInstance().checkRealName(context, SdkConfig.appId,
				SdkConfig.appKey, new ResponseCallback() {

					public void handleResponse(String result) {

						if (result != null) {
							try {
								Setting setting = JsonParser
										.parseSetting(result);
								if (setting.getFlag()) {
									sendMessage(1002, setting, handler);
								} else {
									// The message text is attached, but handleMessage ignores obj
									// for 1004 and simply opens payment.
									sendMessage(1004, setting.getMsg(), handler);
								}
							} catch (JSONException e) {
								// A parse error is shown as a network failure.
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

	public static void openPayment() {
		Intent intent = new Intent(context, KyPaymentActivity.class);
		Bundle bundle = new Bundle();
		// Stored under "pay_info" as a Parcelable. It is the PaymentInfo from the most recent
		// start call.
		bundle.putParcelable("pay_info", paymentInfo);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

}
