/*
 * Drives the account login screen. It fills the username and password fields from stored or cached
 * credentials, or from a visitor account the server creates, and then runs a timed auto-login. It
 * also lets the user log in by hand, pick a saved account from a popup, or open the register and
 * forgot-password pages. Network callbacks never touch views: they pass results through
 * postToHandler as codes 4, 5 or 20, and the handler updates the screen. The loaders, the popup
 * adapter and its click listener all share the parallel lists accountList, passwordList and
 * uidList, so one index names one account.
 */
package com.dalnevex.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalnevex.activity.KyUserinfoActivity;
import com.dalnevex.common.KYApi;
import com.dalnevex.config.SdkConfig;
import com.dalnevex.model.AppInfo;
import com.dalnevex.net.JsonParser;
import com.dalnevex.net.ResponseCallback;
import com.dalnevex.sdk.ApiClient;
import com.dalnevex.utils.ChannelUtils;
import com.dalnevex.view.AutiLoginDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

/**
 * 账号登录界面的布局,弹窗Adapter的设置
 */
public class KyUserLoginFragment extends KyBaseFragment implements
		View.OnClickListener {
	private EditText etUsername;
	private EditText etPassword;
	private String account = "";
	private Button btnLogin;
	private TextView tvForgetPassword;
	private TextView tvPhoneRegister, tvUserRegister;
	private ImageView ivUserList;
	private Timer timer;
	private PopupWindow popupWindow;
	private Rect anchorRect;
	private LinearLayout popupAnchor;
	private AutiLoginDialog loginDialog;

	/**
	 * Keeps the loop thread in startAutoLogin running; it is cleared by the third MSG_POLL or by
	 * the wait dialog's cancel button, which ends the loop.
	 */
	private boolean polling = true;

	/**
	 * Counts handled MSG_POLL messages. Starting at 1, the third message sees 3 > 2 and submits
	 * the login, so auto-login fires about 1.8 s (two 900 ms sleeps) after the thread starts.
	 */
	private int retryCount = 1;

	private final int MSG_POLL = 51;

	private final int MSG_LOGIN_SUBMIT = 52;

	/**
	 * Entry i of accountList, passwordList and uidList belongs to one account; both loaders clear
	 * and refill all three together, and the popup adapter is built on accountList itself.
	 */
	List<String> accountList = new ArrayList<String>();

	List<String> passwordList = new ArrayList<String>();

	List<String> uidList = new ArrayList<String>();

	/**
	 * Holds the last result of accountStore.getAccountList(), which loadAccountList replaces; each
	 * map is read by the keys account, password and uid.
	 */
	List<HashMap<String, String>> accountInfoList = new ArrayList<HashMap<String, String>>();

	private String password, savedAccount = "";

	/**
	 * 延时显示账号弹窗的定时任务
	 */
	private class PopupTask extends TimerTask {
		@Override
		public void run() {
			// Runs on the Timer's background thread, so it only posts code 14 and lets the handler
			// show the popup.
			Message msg = new Message();
			msg.what = 14;
			handler.sendMessage(msg);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(SdkConfig.getResId(getActivity(),
				"kylogin_main", "layout"), container, false);
		// A clickable root consumes taps, so they do not fall through to views beneath this
		// fragment.
		view.setClickable(true);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initViews needs getView(), which exists only once onCreateView has returned.
		initViews();
	}

	/**
	 * Asks the server, through the register call, for an account; initViews passes an empty name,
	 * password and code with visitor "1" when no saved credentials exist. A true result posts code
	 * 4 with the AppInfo, and the handler puts its name and password in the fields before starting
	 * auto-login. A false result, a null or unparsable body, or a transport failure posts code 20
	 * with text to toast.
	 */
	public void quickLogin(final String uname,final String password,
									final String verifyCode, final String visitor) {

		ApiClient.getInstance().register(
				getActivity(),
				SdkConfig.appId,
				SdkConfig.appKey,
				ChannelUtils.getChannel(getActivity()),
				uname,
				password,
				verifyCode,
				visitor, new ResponseCallback() {

			public void onSuccess(String content) {
				if (content != null) {
					try {
						AppInfo appInfo = JsonParser
								.parse(content);
						if (appInfo.isResult()) {
							postToHandler(4, appInfo,
									handler);
						} else {
							postToHandler(20,
									appInfo.getMsg(), handler);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						postToHandler(20,
							"网络连接失败，请检查您的网络连接!",
							handler);
					}
				} else {
					postToHandler(20,
							"网络连接失败，请检查您的网络连接!",
							handler);
				}
			}

			@Override
			public void onFailure(int errorCode, String msg) {
				postToHandler(20, "网络连接失败，请检查您的网络连接!"
						+ errorCode, handler);
			}

			@Override
			public void onResponse(Object response) {
				// Treats the raw response as the body text and reuses onSuccess; a non-String
				// object throws ClassCastException here.
				onSuccess((String) response);
			}
		});
	}

	/**
	 * 账号登录
	 *
	 * @param account
	 * @param cryptPassword
	 */
	private void login(final String account, final String cryptPassword) {

		// On a true result the session fields from AppInfo are copied into SdkConfig, the
		// credentials go to accountStore and SdkConfig, game URLs and the user file are saved,
		// success is notified and code 5 closes the screen. A false result only posts code 20 with
		// the server message. A null or unparsable body also notifies "fail" with empty fields.
		ApiClient.getInstance().login(getActivity(), SdkConfig.appId,
				SdkConfig.appKey, ChannelUtils.getChannel(getActivity()),
				account, cryptPassword, new ResponseCallback() {

					public void onSuccess(String content) {

						if (content != null) {
							try {
								AppInfo appInfo = JsonParser
										.parse(content);
								if (appInfo.isResult()) {
									SdkConfig.accessToken = appInfo
											.getGametoken();
									SdkConfig.loginTime = appInfo
											.getTime();
									SdkConfig.uid = appInfo.getUid();
									SdkConfig.account = account;
									SdkConfig.authCode = appInfo.getAuthCode();
									SdkConfig.sessionKey = appInfo
											.getSessionKey();
									SdkConfig.realNameStatus = appInfo
											.getRealName();
									SdkConfig.timestamp = appInfo
											.getTimestamp();
									SdkConfig.ageLimit = appInfo.getAgeLimit();
									// cryptPassword is stored exactly as received; both callers
									// here pass the trimmed text of the password field.
									accountStore.saveAccount(account, cryptPassword, appInfo
											.getUid());
									SdkConfig.saveAccount(account, cryptPassword,
											appInfo.getUid());
									ChannelUtils.saveGameUrls(getActivity(),
											appInfo);
									KYApi.saveUserToSd(getActivity());
									notifyLoginResult("success",
											appInfo.getMsg(),
											account,
											appInfo.getUid(),
											appInfo.getTime(),
											appInfo.getGametoken(),
											SdkConfig.sessionId);
									postToHandler(5,
											appInfo, handler);
								} else {
									postToHandler(20,
											appInfo.getMsg(), handler);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								notifyLoginResult("fail", "", "", "", "", "", "");
								postToHandler(20,
										"网络连接失败，请检查您的网络连接!",
										handler);
							}
						} else {
							notifyLoginResult("fail", "", "", "", "", "", "");
							postToHandler(20,
									"网络连接失败，请检查您的网络连接!",
									handler);
						}
					}

					@Override
					public void onFailure(int errorCode, String msg) {
						postToHandler(20,
								"网络连接失败，请检查您的网络连接!"
										+ errorCode, handler);
					}

					@Override
					public void onResponse(Object response) {
						onSuccess((String) response);
					}
				});
	}

	/**
	 * Binds the views, then picks the credentials to show. It tries the last account in
	 * accountStore first, then the first valid cache entry, then a visitor account from
	 * quickLogin. In the visitor case it returns early, and auto-login starts later from handler
	 * code 4.
	 */
	private void initViews() {
		etUsername = (EditText) getView().findViewById(
				SdkConfig.getResId(getActivity(), "ky_edit_user", "id"));
		etPassword = (EditText) getView().findViewById(
				SdkConfig.getResId(getActivity(), "ky_edit_pwd", "id"));
		tvForgetPassword = (TextView) getView().findViewById(
				SdkConfig.getResId(getActivity(), "ky_forgetpassword", "id"));
		tvForgetPassword.setOnClickListener(this);
		btnLogin = (Button) getView().findViewById(
				SdkConfig.getResId(getActivity(), "ky_login", "id"));
		btnLogin.setOnClickListener(this);
		tvPhoneRegister = (TextView) getView().findViewById(
				SdkConfig.getResId(getActivity(), "ky_phonerregister", "id"));
		tvPhoneRegister.setOnClickListener(this);
		tvUserRegister = (TextView) getView().findViewById(
				SdkConfig.getResId(getActivity(), "ky_userregister", "id"));
		tvUserRegister.setOnClickListener(this);
		ivUserList = (ImageView) getView().findViewById(
				SdkConfig.getResId(getActivity(), "ky_userlist", "id"));
		ivUserList.setOnClickListener(this);
		popupAnchor = (LinearLayout) getView().findViewById(
				SdkConfig.getResId(getActivity(), "linear", "id"));
		// One Timer serves every popup request; onDestroyView cancels it.
		timer = new Timer();

		String lastAccount;
		String lastPassword;
		String lastUid;
		if (accountStore.hasAccount()) {
			lastAccount = accountStore.readPref(
					"kyaccount_file_name", "kyaccount_1");
			lastPassword = accountStore.readDecryptedPref("kypassword_1");
			lastUid = accountStore.readPref("kyaccount_file_name",
					"kyuid_1");
		} else if (accountCache.isCacheValid()) {
			loadSavedAccounts();
			// A valid cache with no well-formed entries is handled like having no cache.
			if (accountList.isEmpty()) {
				quickLogin("", "", "", "1");
				return;
			}
			lastAccount = accountList.get(0);
			lastPassword = passwordList.get(0);
			lastUid = uidList.get(0);
		} else {
			quickLogin("", "", "", "1");
			return;
		}
		etUsername.setText(lastAccount);
		etPassword.setText(lastPassword);
		// Records the prefilled credentials in SdkConfig before the countdown; the submit still
		// reads the fields again.
		SdkConfig.saveAccount(lastAccount, lastPassword, lastUid);
		startAutoLogin();
	}

	/**
	 * Reads cache values under keys user0 to user(n-1), where n is the map size, each in the form
	 * account:password:uid. An entry that is missing, does not split into exactly three parts, or
	 * has a part equal to the literal empty is skipped. For example, user0 = alice:pw1:1001 adds
	 * alice, pw1 and 1001 to the lists, while user1 = bob:pw2 is dropped.
	 */
	private void loadSavedAccounts() {
		accountList.clear();
		passwordList.clear();
		uidList.clear();
		Map<String, String> map = accountCache.readCacheAsMap();
		String tempEntry = "", tempAccount = "", tempPassword = "", tempSavedUid = "";

		for (int m = 0; m < map.size(); m++) {
			tempEntry = map.get("user" + m);
			tempAccount = tempEntry != null
					&& tempEntry.split(":").length == 3 ? tempEntry
					.split(":")[0] : "empty";
			tempPassword = tempEntry != null
					&& tempEntry.split(":").length == 3 ? tempEntry
					.split(":")[1] : "empty";
			tempSavedUid = tempEntry != null
					&& tempEntry.split(":").length == 3 ? tempEntry
					.split(":")[2] : "empty";

			if (!tempSavedUid.equals("empty")
					&& !tempAccount.equals("empty")
					&& !tempPassword.equals("empty")) {

				accountList.add(tempAccount);
				passwordList.add(tempPassword);
				uidList.add(tempSavedUid);
			}
		}

		// Copies the same valid entries into accountStore from the highest index down, so user0 is
		// saved last.
		for (int i = map.size() - 1; i >= 0; i--) {
			tempEntry = map.get("user" + i);
			tempAccount = tempEntry != null
					&& tempEntry.split(":").length == 3 ? tempEntry
					.split(":")[0] : "empty";
			tempPassword = tempEntry != null
					&& tempEntry.split(":").length == 3 ? tempEntry
					.split(":")[1] : "empty";
			tempSavedUid = tempEntry != null
					&& tempEntry.split(":").length == 3 ? tempEntry
					.split(":")[2] : "empty";

			if (!tempAccount.equals("empty")
					&& !tempPassword.equals("empty")
					&& !tempSavedUid.equals("empty")) {
				accountStore.saveAccount(tempAccount, tempPassword,
						tempSavedUid);
			}
		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Ids are resolved by name at click time, so the branches form an if-chain rather than a
		// switch.
		if (id == SdkConfig.getResId(getActivity(), "ky_login", "id")) {
			account = etUsername.getText().toString().trim();
			password = etPassword.getText().toString().trim();
			// The fields are trimmed first, so input of only spaces counts as empty and no request
			// is sent.
			if (TextUtils.isEmpty(account)) {
				showToast("账号不能为空！");
			} else if (TextUtils.isEmpty(password)) {
				showToast("密码不为空！");
			} else {
				login(account, password);
			}
		} else if (id == SdkConfig.getResId(getActivity(),
				"ky_userregister", "id")) {
			KyBaseFragment registerFragment = new KyUserRegisterFragment();
			addFragment(getFragmentManager(), registerFragment,
					SdkConfig.getResId(getActivity(),
							"kycontent", "id"));
		} else if (id == SdkConfig.getResId(
				getActivity(), "ky_phonerregister", "id")) {
			KyBaseFragment phoneFragment = new KyPhoneRegisterFragment();
			addFragment(getFragmentManager(), phoneFragment,
					SdkConfig.getResId(getActivity(),
							"kycontent", "id"));
		} else if (id == SdkConfig.getResId(
				getActivity(), "ky_forgetpassword", "id")) {
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// The page address travels to KyUserinfoActivity in the url extra.
			intent.putExtra("url", SdkConfig.forgetPasswordUrl);
			intent.setClass(getActivity(), KyUserinfoActivity.class);
			startActivity(intent);
		} else if (id == SdkConfig.getResId(getActivity(), "ky_userlist", "id")) {
			// The popup is offered only when stored accounts or a valid cache exist.
			// showAccountPopup sets popupWindow and anchorRect first, and then PopupTask shows the
			// window 5 ms later through handler code 14.
			if (accountStore.hasAccount()) {
				showAccountPopup();
				timer.schedule(new PopupTask(), 5);
			} else if (accountCache.isCacheValid()) {
				showAccountPopup();
				timer.schedule(new PopupTask(), 5);
			} else {
				showToast("亲,快点登陆吧!");
			}
		}
	}

	/**
	 * 显示弹出框
	 */
	private void showAccountPopup() {
		// Builds the popup without showing it; anchorRect receives the username field's on-screen
		// bounds, which later also set the window width.
		anchorRect = new Rect();
		etUsername.getGlobalVisibleRect(anchorRect);
		View contentView = LayoutInflater.from(getActivity()).inflate(
				SdkConfig.getResId(getActivity(),
						"kypopwindow", "layout"), null);
		contentView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch on the popup's content dismisses it; returning false leaves the event
				// to normal handling.
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				return false;
			}
		});

		// Refills the parallel lists from accountStore when it has accounts, else from the cache,
		// before the adapter is built on accountList.
		if (accountStore.hasAccount()) {
			loadAccountList();
		} else {
			loadSavedAccounts();
		}

		ListView listView = (ListView) contentView.findViewById(SdkConfig
				.getResId(getActivity(), "poplist", "id"));
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
				getActivity(),
				SdkConfig.getResId(getActivity(),
						"kyitemcountlist", "layout"),
				SdkConfig.getResId(getActivity(),
						"TextView", "id"), accountList);
		listView.setAdapter(arrayAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes all three lists in the same order; the chosen uid goes straight
				// into SdkConfig.uid.
				etUsername.setText(accountList.get(position));
				etPassword.setText(passwordList.get(position));
				SdkConfig.uid = uidList.get(position);
				popupWindow.dismiss();
			}
		});
		popupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(SdkConfig
				.getResId(getActivity(),
						"ky_popwindow_anim_style", "style"));

		popupWindow.setWidth(anchorRect.width());
	}

	/**
	 * Replaces the three lists with accountStore's accounts. It returns false and leaves the lists
	 * empty when the store returns null; an empty store gives true with empty lists.
	 */
	public boolean loadAccountList() {
		accountList.clear();
		passwordList.clear();
		uidList.clear();
		accountInfoList = accountStore.getAccountList();
		if (accountInfoList == null) {
			return false;
		} else {
			for (int i = 0; i < accountInfoList.size(); i++) {
				accountList.add(accountInfoList.get(i).get("account"));
				passwordList.add(accountInfoList.get(i).get("password"));
				uidList.add(accountInfoList.get(i).get("uid"));
			}
			return true;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (timer != null) {
			// Cancelling drops any pending PopupTask, so code 14 is not posted after the view is
			// gone.
			timer.cancel();
		}
	}

	/**
	 * Bound to the looper of the thread that creates this fragment. Codes 4, 5 and 20 come from
	 * network callbacks, 14 from PopupTask, MSG_POLL from the auto-login thread, and
	 * MSG_LOGIN_SUBMIT from MSG_POLL itself.
	 */
	private final Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 4: // 快速验证成功后的处理
				AppInfo appInfo = (AppInfo) msg.obj;
				etUsername.setText(appInfo.getUname());
				etPassword.setText(appInfo.getPassword());
				// A visitor account runs through the same countdown as saved credentials.
				startAutoLogin();
				break;
			case 5: // 登陆成功
				if (loginDialog != null) {
					loginDialog.dismiss();
				}
				showToast("登录成功");
				AppInfo loginInfo = (AppInfo) msg.obj;
				openWebPage(loginInfo.getValid());
				if (getActivity() != null) {
					getActivity().finish();
				}
				break;
			case 14:
				// 弹出popwindow
				etUsername.getGlobalVisibleRect(anchorRect);
				// Offsets place the popup at the field's lower-left corner: for bounds left 40,
				// right 440, top 200, bottom 280, xOff = 240 - 200 = 40 and yOff = 240 + 40 = 280.
				int xOff = anchorRect.centerX()
						- (anchorRect.width() / 2);
				int yOff = anchorRect.centerY()
						+ (anchorRect.height() / 2);
				popupWindow.showAtLocation(popupAnchor,
						Gravity.NO_GRAVITY, xOff, yOff);
				break;
			case MSG_POLL:   //轮询处理
				// The first two polls only count; the third submits and stops the thread's loop.
				if (retryCount > 2) {
					handler.sendEmptyMessage(MSG_LOGIN_SUBMIT);
					polling = false;
				}
				retryCount++;
				break;

			case MSG_LOGIN_SUBMIT: //登陆处理
				// The fields are read at submit time, so a popup choice or edit made during the
				// countdown is what gets sent.
				account = etUsername.getText().toString().trim();
				password = etPassword.getText().toString().trim();
				login(account, password);
				break;

			case 20: // 登陆失败
				// Every failure path arrives here, so the wait dialog closes before the toast.
				if (loginDialog != null) {
					loginDialog.dismiss();
				}
				String tip = (String) msg.obj;
				showToast(tip);
				break;
			}
		}
	};

	/**
	 * 自动登录前显示等待弹窗,可点击取消
	 */
	public void startAutoLogin(){

		// When loginDialogEnabled is false, the call only sets it to true, so that auto-login is
		// skipped and the next call runs normally.
		if (SdkConfig.loginDialogEnabled) {
			// The dialog is created once and reused; its cancel button clears polling before the
			// login is submitted.
			if (loginDialog == null) {
				loginDialog = new AutiLoginDialog(getActivity(),
						SdkConfig.getResId(getActivity(),
								"ky_MyDialog", "style"),new AutiLoginDialog.CancelListener() {
					@Override
					public void onClick(View view) {
						polling = false;
						loginDialog.dismiss();
					}
				});
			}
			loginDialog.setCancelable(false);
			loginDialog.show();
			// The thread only posts MSG_POLL every 900 ms while polling is true; counting and
			// submitting happen on the handler's thread.
			new Thread(new Runnable() {

				@Override
				public void run() {
					while (polling) {
						handler.sendEmptyMessage(MSG_POLL);
						try {
							Thread.sleep(900);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}).start();

		} else {
			SdkConfig.loginDialogEnabled = true;
		}
	}
}
