/*
 * Registers a new account from a typed username and password and, on success, treats the user as
 * logged in and closes the screen. The register callback copies the session fields from AppInfo
 * into SdkConfig, reports a successful login, saves the credentials and posts code 4. Any failure
 * posts code 20 with a message instead. The handler writes the user file, shows a toast, opens the
 * returned page and finishes the activity. The other taps go back, switch to phone registration or
 * open the terms page.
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
import android.widget.TextView;

import com.dalnevex.activity.KyUserinfoActivity;
import com.dalnevex.common.KYApi;
import com.dalnevex.config.SdkConfig;
import com.dalnevex.model.ActiveItem;
import com.dalnevex.model.AppInfo;
import com.dalnevex.net.JsonParser;
import com.dalnevex.net.ResponseCallback;
import com.dalnevex.sdk.ApiClient;
import com.dalnevex.utils.ChannelUtils;

import org.json.JSONException;

/**
 * 注册界面
 */
public class KyUserRegisterFragment extends KyBaseFragment implements
		View.OnClickListener {
	private EditText etPassword, etUsername;
	private Button btnRegister;
	private ImageView ivBack;
	private TextView tvPhoneRegister;
	private String username, password;
	private LinearLayout layoutTerms;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(SdkConfig.getResId(getActivity(),
				"kyuserregiseter", "layout"), container, false);
		// A clickable root consumes taps so they do not reach views beneath this fragment.
		view.setClickable(true);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
	}

	/**
	 * Sends userName and password with the given code and visitor flag; onClick passes empty
	 * strings for both. A false result, a null or unparsable body, or a transport failure posts
	 * code 20; a transport failure's message has the error code appended.
	 */
	public void register(final String userName,final String password,
									  final String verifyCode,final String visitor) {
		ApiClient.getInstance().register(
				getActivity(),
				SdkConfig.appId,
				SdkConfig.appKey,
				ChannelUtils.getChannel(getActivity()),userName, password, verifyCode, visitor,
				new ResponseCallback() {

					public void onSuccess(String content) {
						if (content != null) {
							try {
								AppInfo appInfo = JsonParser.parse(content);
								if (appInfo.isResult()) {
									SdkConfig.accessToken = appInfo.getGametoken();
									SdkConfig.loginTime = appInfo.getTime();
									SdkConfig.uid = appInfo.getUid();
									SdkConfig.account = userName;
									SdkConfig.authCode = appInfo.getAuthCode();
									SdkConfig.sessionKey= appInfo.getSessionKey();
									SdkConfig.realNameStatus = appInfo.getRealName();
									SdkConfig.timestamp = appInfo.getTimestamp();
									SdkConfig.ageLimit = appInfo.getAgeLimit();
									ChannelUtils.saveGameUrls(getActivity(),appInfo);
									// Success is reported before the credentials are saved;
									// saveUserToSd runs later, in handler code 4.
									notifyLoginResult("success", appInfo.getMsg(), userName,appInfo.getUid(),
											appInfo.getTime(),appInfo.getGametoken(),SdkConfig.sessionId);
									// The stored password is the trimmed text typed in the field.
									accountStore.saveAccount(userName,
											password, appInfo.getUid());
									SdkConfig.saveAccount(userName, password,
											appInfo.getUid());
									postToHandler(4, appInfo,handler);
								}else {
									postToHandler(20, appInfo.getMsg(), handler);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								postToHandler(20,"网络连接失败，请检查您的网络连接!",handler);
							}
						} else {
							postToHandler(20,"网络连接失败，请检查您的网络连接!",handler);
						}
					}

					@Override
					public void onFailure(int errorCode, String msg) {
						postToHandler(20, "网络连接失败，请检查您的网络连接!"
								+ errorCode, handler);
					}
					@Override
					public void onResponse(Object response) {
						// The raw response is cast to String and handled as the body text by
						// onSuccess.
						onSuccess((String)response);
					}
				});
	}

	private void initViews() {
		etPassword = (EditText) getView().findViewById(
				SdkConfig.getResId(getActivity(), "ky_edit_rgpwd", "id"));
		etUsername = (EditText) getView().findViewById(
				SdkConfig.getResId(getActivity(), "ky_editrg_user", "id"));
		btnRegister = (Button) getView().findViewById(
				SdkConfig.getResId(getActivity(), "ky_userregiseter_bt", "id"));
		btnRegister.setOnClickListener(this);
		ivBack = (ImageView) getView().findViewById(
				SdkConfig.getResId(getActivity(), "ky_ivback", "id"));
		ivBack.setOnClickListener(this);
		tvPhoneRegister = (TextView) getView().findViewById(
				SdkConfig.getResId(getActivity(), "ky_phonetv", "id"));
		tvPhoneRegister.setOnClickListener(this);
		layoutTerms = (LinearLayout) getView().findViewById(
				SdkConfig.getResId(getActivity(), "termsofservice", "id"));
		layoutTerms.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == SdkConfig.getResId(getActivity(),
				"ky_userregiseter_bt", "id")) {
			username = etUsername.getText().toString().trim();
			password = etPassword.getText().toString().trim();
			// Values are trimmed, so blank input shows a prompt and sends nothing.
			if (TextUtils.isEmpty(username)) {
				showToast("请输入账号");
			} else if (TextUtils.isEmpty(password)) {
				showToast("请输入密码");
			} else {
				register(username, password,"","");
			}
		} else if (id == SdkConfig.getResId(getActivity(),
				"ky_ivback", "id")) {
			getActivity().onBackPressed();
		} else if (id == SdkConfig.getResId(getActivity(),
				"ky_phonetv", "id")) {
			KyBaseFragment phoneFragment = new KyPhoneRegisterFragment();
			addFragment(getFragmentManager(), phoneFragment,
					SdkConfig.getResId(getActivity(),
							"kycontent", "id"));
		}else  if (id == SdkConfig.getResId(getActivity(),
				"termsofservice", "id")){
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// The terms page address is passed to KyUserinfoActivity in the url extra.
			intent.putExtra("url",SdkConfig.termsOfServiceUrl);
			intent.setClass(getActivity(), KyUserinfoActivity.class);
			startActivity(intent);
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 20:
				String tip = (String) msg.obj;
				showToast(tip);
				break;
			// Shows the message carried by an ActiveItem object.
			case 3:
				ActiveItem item = (ActiveItem) msg.obj;
				showToast(item.getMsg());
				break;
			case 4: // 注册并登录成功后保存账号信息并关闭界面
				AppInfo appInfo = (AppInfo) msg.obj;
				// This runs on the handler's thread, after the callback has filled SdkConfig and
				// saved the account.
				KYApi.saveUserToSd(getActivity());
				showToast("登录成功");
				openWebPage(appInfo.getValid());
				// getActivity() is null if the fragment was detached before this message arrived.
				if (getActivity() != null) {
					getActivity().finish();
				}
				break;
			}
		}
	};

}
