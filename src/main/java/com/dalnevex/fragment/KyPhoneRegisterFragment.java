/*
 * Phone-number registration screen. A tap on the code button asks the server for an SMS code and
 * starts a background thread that sends tick messages every 900 ms, which uiHandler turns into a
 * 60-second countdown on the button. A tap on register sends the phone number and entered code; on
 * success the server's session data is copied into SdkConfig, the login result goes to the game
 * through notifyLoginResult, the account is saved, and the activity finishes. Network callbacks
 * never touch views directly; they post coded messages to uiHandler, and code 20 always means
 * "show this text as a toast".
 */
package com.dalnevex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalnevex.activity.KyUserinfoActivity;
import com.dalnevex.config.SdkConfig;
import com.dalnevex.net.JsonParser;
import com.dalnevex.net.ResponseCallback;
import com.dalnevex.common.KYApi;
import com.dalnevex.model.Account;
import com.dalnevex.model.AppInfo;
import com.dalnevex.sdk.ApiClient;
import com.dalnevex.utils.ChannelUtils;

import org.json.JSONException;

/**
 * 手机号注册界面
 */
public class KyPhoneRegisterFragment extends KyBaseFragment implements View.OnClickListener {

	private EditText phoneInput;
	private EditText codeInput;
	private Button getCodeButton;
	private Button registerButton;
	private ImageView backIcon;
	private String phoneNumber;
	/**
	 * smsToken is filled from the SMS-code response; verifyCode is read on the register click and
	 * saved later as the account's password.
	 */
	private String smsToken,verifyCode; //短信令牌与验证码
	private LinearLayout termsLayout;

	//找到视图Id
	private void bindViews() {
		// Needs getView, so it runs from onActivityCreated, after onCreateView has inflated the
		// layout.
		backIcon = (ImageView) getView().findViewById(SdkConfig.getResId(getActivity(), "ky_ivback", "id"));
		backIcon.setOnClickListener(this);

		phoneInput = (EditText) getView().findViewById(SdkConfig.getResId(getActivity(), "ky_edit_phone", "id"));
		codeInput = (EditText) getView().findViewById(SdkConfig.getResId(getActivity(), "ky_edit_code", "id"));
		getCodeButton = (Button) getView().findViewById(SdkConfig.getResId(getActivity(), "ky_btcode", "id"));
		getCodeButton.setOnClickListener(this);
		registerButton = (Button) getView().findViewById(SdkConfig.getResId(getActivity(), "ky_phoneregister", "id"));
		registerButton.setOnClickListener(this);
		termsLayout = (LinearLayout)getView().findViewById(SdkConfig.getResId(getActivity(), "termsofservice", "id"));
		termsLayout.setOnClickListener(this);
	}


	/**
	 * 手机号注册 请求服务器接口
	 * @param phone
	 * @param pwd
	 * @param smscode
	 * @param visitor
	 */
	public void registerPhone(final String phone, String pwd, String smscode, String visitor) {

		// Outcomes map to uiHandler codes: a successful result posts 4, while a server rejection,
		// a parse error, a null response or a network failure each post 20 with text to toast.
		ResponseCallback<String> callback = new ResponseCallback<String>() {

			public void onResponse(String response) {
				if (response != null) {
					try {
						AppInfo appInfo = JsonParser.parse(response);
						if(appInfo.isResult()){
							//请求成功更新信息
							SdkConfig.accessToken = appInfo.getGametoken();
							SdkConfig.loginTime = appInfo.getTime();
							SdkConfig.uid = appInfo.getUid();
							SdkConfig.account = phone;
							SdkConfig.authCode = appInfo.getAuthCode();
							SdkConfig.sessionKey = appInfo.getSessionKey();
							SdkConfig.realNameStatus=appInfo.getRealName();
							SdkConfig.ageLimit=appInfo.getAgeLimit();
							SdkConfig.timestamp=appInfo.getTimestamp();
							ChannelUtils.saveGameUrls(getActivity(), appInfo);
							notifyLoginResult("success", appInfo.getMsg(),phone, appInfo.getUid(), appInfo.getTime(),appInfo.getGametoken(), SdkConfig.sessionId);
							// verifyCode is saved as the password in both the account store and
							// SdkConfig, so saveUserToSd later caches it in that field.
							accountStore.saveAccount(phone,verifyCode,appInfo.getUid());
							SdkConfig.saveAccount(phone,verifyCode,appInfo.getUid());
							// Posted last, so that the code-4 handler's saveUserToSd already sees
							// the account saved above.
							postToHandler(4, appInfo, uiHandler);
						}else{
							postToHandler(20, appInfo.getMsg(), uiHandler);
						}

					} catch (JSONException e) {
						e.printStackTrace();
						postToHandler(20, "网络连接失败，请检查您的网络连接!", uiHandler);
					}
				} else {
					postToHandler(20, "网络连接失败，请检查您的网络连接!", uiHandler);
				}
			}

			public void onFailure(int code, String msg) {
				// The failure code is appended to the toast text, so code 500 shows the message
				// followed by "500".
				postToHandler(20, "网络连接失败，请检查您的网络连接!"+code, uiHandler);
			}
		};
		ApiClient.getInstance().register(getActivity(), SdkConfig.appId, SdkConfig.appKey, ChannelUtils.getChannel(getActivity()), phone, pwd, smscode, visitor, callback);
	}

	/**
	 * 向服务器请求发送验证码
	 * @param phone
	 */
	public void requestSmsCode(String phone) {
		// A successful result posts code 3 with the Account, and every failure path posts code 20.
		ResponseCallback<String> callback = new ResponseCallback<String>() {
			public void onResponse(String response) {
				if (response != null) {
					try {
						Account account = JsonParser.parseAccount(response);
						if(account.isResult()){
							postToHandler(3,account, uiHandler);
						}else{
							postToHandler(20, account.getMsg(), uiHandler);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						postToHandler(20, "网络连接失败，请检查您的网络连接!", uiHandler);
					}
				} else {
					postToHandler(20, "网络连接失败，请检查您的网络连接!", uiHandler);
				}
			}

			public void onFailure(int code, String msg) {
				postToHandler(20, "网络连接失败，请检查您的网络连接!", uiHandler);
			}
		};
		ApiClient.getInstance().requestSms(getActivity(), SdkConfig.appId, SdkConfig.appKey, ChannelUtils.getChannel(getActivity()), phone, "1", callback);
	}

	/**
	 * Loop flag for the countdown thread, cleared when the countdown reaches zero, on back and in
	 * onDestroy; count is the number of ticks handled so far.
	 */
	private boolean counting = true;
	private int count = 0;


	/**
	 *接收子线程信息
	 */
	private Handler uiHandler = new Handler() {
		// Runs on the thread that created the fragment, so the view and toast updates here are
		// done on that thread.
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 3:
					Account account = (Account)msg.obj;
					smsToken = account.getToken();
					showToast(account.getMsg());
					break;
				case 4:
					final AppInfo appInfo = (AppInfo)msg.obj;
					// 登录接口检验成功后，更新到本地缓存文件中
					KYApi.saveUserToSd(getActivity());
					// openWebPage ignores an empty valid URL, so the activity still finishes
					// without opening a page.
					openWebPage(appInfo.getValid());
					showToast("登录成功");
					if (getActivity() != null) {
						getActivity().finish();
					}
					break;
				case 19:
					// The label is 60 minus the ticks handled so far: the first tick shows 60 and
					// the sixtieth shows 1; on the next tick second is 0, which re-enables the
					// button, stops the thread and resets count.
					int second = 60 - count;
					if (second==0) {
						getCodeButton.setClickable(true);
						counting = false;
						getCodeButton.setText("获取验证码");
						count=0;
					}else{
						getCodeButton.setText("发送"+second+"秒");
					}
					count++;
					break;
				case 20:
					showToast((String)msg.obj);
					break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(SdkConfig.getResId(getActivity(), "kyphoneregister", "layout"), container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		bindViews();

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == SdkConfig.getResId(getActivity(), "ky_ivback", "id")) {
			// Stops the countdown thread before leaving the screen, so it stops posting ticks to
			// this fragment.
			counting = false;
			getActivity().onBackPressed();
		} else if (v.getId() == SdkConfig.getResId(getActivity(), "ky_btcode", "id")) {
			phoneNumber = phoneInput.getText().toString().trim();
			if (!TextUtils.isEmpty(phoneNumber)) {
				//向服务器请求发放验证码
				requestSmsCode(phoneNumber);
				// The button is disabled at once and shows 60 until the first tick arrives.
				counting = true;
				getCodeButton.setClickable(false);
				getCodeButton.setText("发送60秒");
				new Thread(new Runnable() {
					@Override
					public void run() {
						while (counting) {
							uiHandler.sendEmptyMessage(19);
							try {
								// 900 ms between ticks, so the sixty steps finish in about 54
								// seconds, not a full minute.
								Thread.sleep(900);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				}).start();
			}else{
				showToast("请输入手机号");
			}
		} else if (v.getId() == SdkConfig.getResId(getActivity(), "ky_phoneregister", "id")) {
			phoneNumber = phoneInput.getText().toString().trim();
			verifyCode = codeInput.getText().toString().trim();
			// Only the code is checked; an empty phone number is still sent, while the password
			// and visitor fields are always sent empty.
			if (!TextUtils.isEmpty(verifyCode)) {
					registerPhone(phoneNumber, "", verifyCode, "");
			}else{
				showToast("请输入验证码");
			}
		} else if (v.getId() == SdkConfig.getResId(getActivity(), "termsofservice", "id")) {
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// Unlike openWebPage, this does not set SdkConfig.userInfoOpened.
			intent.putExtra("url", SdkConfig.termsOfServiceUrl);
			intent.setClass(getActivity(), KyUserinfoActivity.class);
			startActivity(intent);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The thread sees the cleared flag after its current sleep and then exits.
		counting = false;
	}
}
