/*
 * Payment screen: reads a PaymentInfo parcel from the launching intent, asks PayOrderManager to
 * verify the order with channel "5", and fills a grid of pay methods with the user's balance when
 * the reply arrives. Every PayOrderManager call is configured with the same order fields and
 * messageHandler, and replies come back through that handler by what code: 6 fills the views, 8
 * opens the web pay page, and 7, 9 and 18 end with a toast, a URL or a result dialog. Leaving by
 * back key, back icon, platform-coin button or dialog close posts what=2 to KYApi.handler through
 * notifyPayClosed and clears SdkConfig.isPaying.
 */
package com.dalnevex.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnevex.adapter.PayItemAdapter;
import com.dalnevex.config.SdkConfig;
import com.dalnevex.common.KYApi;
import com.dalnevex.model.PagedResult;
import com.dalnevex.model.PaymentInfo;
import com.dalnevex.model.PaymentParams;
import com.dalnevex.model.WeightedName;
import com.dalnevex.sdk.PayOrderManager;
import com.dalnevex.view.ResultDialog;

import java.util.ArrayList;
import java.util.List;

public class KyPaymentActivity extends KyBaseActivity {

	public String payAppKey = "";
	/**
	 * 接入方游戏渠道
	 */
	public String agent = "";

	/**
	 * 平台服务器id
	 */
	public String payServerId = "";

	/**
	 * 接入方流水号
	 */
	public String billNo = "";

	/**
	 * 充值金额
	 */
	public String amount = "";

	/**
	 * 充值描述
	 */
	public String extraInfo = "";

	/**
	 * 商品名
	 */
	public String subject = "";

	/**
	 * 用户名
	 */
	public String uid = "";
	public String isTest = "";

	public PaymentInfo paymentInfo;

	public String payStatus = "";

	public String defaultChannel = "";

	public String resultInfo = "";

	private GridView cardGrid;
	private PayItemAdapter cardAdapter;
	private List<WeightedName> cardList;
	private ImageView backImage;
	private TextView userNameText;
	private TextView flatMoneyText;
	private TextView amountText;
	private TextView qqText;
	private TextView phoneText;
	private Button confirmButton;
	private LinearLayout paymentLayout;
	private ResultDialog resultDialog;
	// 判断是否可跳转页面
	private Boolean canStartPayWeb;
	/**
	 * Chained assignment: both canStartPayWeb and isPortrait start as true; canStartPayWeb gates
	 * openPayWeb so only one web pay page is open at a time.
	 */
	private Boolean isPortrait = canStartPayWeb = true;
	private String roleName;
	private String roleId;
	private String roleLevel;
	private String roleServerName;
	private String wechatAppId = "YOUR_WECHAT_APP_ID";
	private Boolean needCloseNotice = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		Configuration configuration = getResources().getConfiguration();
		// The portrait and landscape layouts must share view ids, because initViews looks them up
		// by the same names whichever layout is set.
		if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
			int kypay_portrait = SdkConfig.getResourceId(this, "kypay_portrait", "layout");
			setContentView(kypay_portrait);
			isPortrait = true;
		} else if(configuration.orientation == Configuration.ORIENTATION_LANDSCAPE){
			int kypay = SdkConfig.getResourceId(this, "kypay", "layout");
			setContentView(kypay);
			isPortrait = false;
		}
		// 获取充值信息
		loadPaymentInfo();
		// Runs after loadPaymentInfo because the adapter is built over cardList, which
		// loadPaymentInfo creates as an empty list; payByDefault comes last so its replies find
		// the views already bound.
		initViews();
		payByDefault();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.i("kk", "payonRestart");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Reports the close but does not consume the key, leaving the actual closing to the
			// default back handling.
			notifyPayClosed("close");
		}
		return super.onKeyDown(keyCode, event);
	}


	@Override
	protected void onResume() {
		super.onResume();
		// needCloseNotice starts false; when true, each resume asks for the closing dialog, which
		// showResultDialog builds only once.
		if (needCloseNotice) {
			showResultDialog("支付页面关闭，支付结果请查看订单记录!");
		}
		
		Log.i("kk", "payonResume");
	}

	private void initViews() {
		backImage = (ImageView) findViewById(SdkConfig.getResourceId(this, "ky_backiv", "id"));
		userNameText = (TextView) findViewById(SdkConfig.getResourceId(this, "usernametv", "id"));
		amountText = (TextView) findViewById(SdkConfig.getResourceId(this, "tvamount", "id"));
		qqText = (TextView) findViewById(SdkConfig.getResourceId(this, "tvqq", "id"));
		phoneText = (TextView) findViewById(SdkConfig.getResourceId(this, "tviphone", "id"));
		cardGrid = (GridView) findViewById(SdkConfig.getResourceId(this, "cardgrid", "id"));

		cardAdapter = new PayItemAdapter(KyPaymentActivity.this, cardList);
		cardGrid.setAdapter(cardAdapter);
		cardGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// cardList is read at click time, so after showPayInfo replaces it the positions
				// match the new adapter. Dispatch by value: "platform" goes to startPay with
				// channel "2", "smspay" and "wechatxcx" to payByChannel with channel "5", any
				// other value to startPay with channel "5".
				final WeightedName item = cardList.get(position);

				if (item.getValue().equals("platform")) {
					startPay("2", "" + item.getValue());
					return;
				}

				if (item.getValue().equals("smspay")) {
					payByChannel("5", "" + item.getValue());
					return;
				}

				if (item.getValue().equals("wechatxcx")) {
					payByChannel("5", "" + item.getValue());
					return;
				}
				startPay("5", "" + item.getValue());
			}
		});

		backImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 通知支付页面已关闭
				notifyPayClosed("close");
				// 关闭当前充值页面
				finish();
			}
		});

		confirmButton = (Button) findViewById(SdkConfig.getResourceId(this, "btptb", "id"));
		confirmButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Opens the platform-coin URL in an outside viewer, then reports the close and
				// finishes; showPayInfo hides this button when that URL is empty.
				openUrl(SdkConfig.platformCoinUrl);
				// 通知支付页面已关闭
				notifyPayClosed("close");
				// 关闭当前充值页面
				finish();
			}
		});
		
		flatMoneyText = (TextView) findViewById(SdkConfig.getResourceId(this, "kyflatpaymoney", "id"));
		paymentLayout = (LinearLayout) findViewById(SdkConfig.getResourceId(this, "ptl", "id"));
	}

	private void startPay(String channel, String pay_channel) {
		// startPay, payByDefault and payByChannel configure the shared PayOrderManager with the
		// same order fields and messageHandler, differing only in channel, pay_channel and which
		// call follows (submitPayByType, verifyPayment or submitPay).
		PayOrderManager.getInstance()
				.configure(KyPaymentActivity.this, appId, payAppKey, agent,
						billNo, uid, amount, channel, pay_channel,
						payServerId, extraInfo, subject, isTest, roleName,
						roleLevel, roleServerName, roleId, "", messageHandler);
		PayOrderManager.getInstance().submitPayByType();
	}

	private void payByDefault() {
		// Called once from onCreate with channel "5" and an empty pay_channel, before the user has
		// picked a method.
		PayOrderManager.getInstance()
				.configure(KyPaymentActivity.this, appId, payAppKey, agent,
						billNo, uid, amount, "5", "", payServerId, extraInfo,
						subject, isTest, roleName, roleLevel, roleServerName,
						roleId, "", messageHandler);
		PayOrderManager.getInstance().verifyPayment();
	}

	private void payByChannel(String channel, String pay_channel) {
		PayOrderManager.getInstance()
				.configure(KyPaymentActivity.this, appId, payAppKey, agent,
						billNo, uid, amount, channel, pay_channel,
						payServerId, extraInfo, subject, isTest, roleName,
						roleLevel, roleServerName, roleId, "", messageHandler);
		PayOrderManager.getInstance().submitPay();
	}

	/**
	 * 获取充值数据
	 */
	@SuppressWarnings("deprecation")
	public void loadPaymentInfo() {
		// Without an intent every field keeps its default and cardList is not created.
		if (getIntent() == null) {
			return;
		}
		// The "pay_info" extra must be present, since its getters are read straight away.
		paymentInfo = getIntent().getParcelableExtra("pay_info");
		appId = paymentInfo.getAppid();
		payAppKey = paymentInfo.getAppKey();
		agent = paymentInfo.getAgent();
		payServerId = paymentInfo.getServerid();
		billNo = paymentInfo.getBillno();
		amount = paymentInfo.getAmount();
		extraInfo = paymentInfo.getExtrainfo();
		subject = paymentInfo.getSubject();
		uid = paymentInfo.getUid();
		defaultChannel = "0";
		// A null or empty uid falls back to SdkConfig.account.
		if (uid == null || uid.equals("")) {
			uid = SdkConfig.account;
		}
		isTest = paymentInfo.getIstest();
		roleName = paymentInfo.getRolename();
		roleLevel = paymentInfo.getRolelevel();
		roleId = paymentInfo.getRoleid();
		// Empty list for the initial adapter; showPayInfo replaces it with the pay list from the
		// reply.
		cardList = new ArrayList<WeightedName>();
	}

	/**
	 * 打开支付侧web页面
	 * 
	 * @param requestCode
	 * @param url
	 */
	public void openPayWeb(int requestCode, String url) {
		// The flag is cleared on launch and set back only when request code 10 returns in
		// onActivityResult, so a second what=8 before then is ignored; the request code also
		// travels as the "type" extra.
		if (canStartPayWeb) {
			Intent intent = new Intent();
			intent.putExtra("url", url);
			intent.putExtra("type", requestCode);
			intent.setClass(KyPaymentActivity.this, KyPaywebActivity.class);
			startActivityForResult(intent, requestCode);
			canStartPayWeb = false;
		}
	}

	public void showPayInfo(PagedResult pagresult) {
		try {
			// A fresh adapter is built over the new list and set on the grid instead of updating
			// the old one.
			cardList = pagresult.getPayList();

			cardAdapter = new PayItemAdapter(KyPaymentActivity.this, cardList);
			cardAdapter.notifyDataSetChanged();

			cardGrid.setAdapter(cardAdapter);

			amountText.setText(amount);
			if (isPortrait) {
				qqText.setText("微信公众号：" + SdkConfig.contactInfo.get("qq") + "");
			} else {
				qqText.setText("微信公众号：" + SdkConfig.contactInfo.get("qq") + "");
			}
			phoneText.setText("官网：" + SdkConfig.contactInfo.get("phone"));

			// The shown name prefers SdkConfig.nickName and falls back to the account when it is
			// null or empty.
			String uIdName = SdkConfig.nickName;
			if (uIdName == null || uIdName.equals("")) {
				uIdName = SdkConfig.account;
			}

			
			// With no platform-coin URL the coin button and its layout are hidden, matching case 9
			// of messageHandler, which then shows a dialog instead of opening a URL.
			if (TextUtils.isEmpty(SdkConfig.platformCoinUrl)) {
				confirmButton.setVisibility(View.GONE);
				paymentLayout.setVisibility(View.GONE);
			}

			userNameText.setText(uIdName + "");
			// Any exception in this block stops filling the remaining views without notice.
			flatMoneyText.setText(pagresult.getBalance() + "");
			
		} catch (Exception e) {
		}
	}

	/**
	 * 打开充值结果界面
	 */
	public void showResultDialog(String msg) {
		// Only the first call builds and shows a dialog; resultDialog is never set back to null
		// here, so later calls with other messages show nothing. The theme is looked up by the
		// name "ky_MyDialog".
		if (resultDialog == null) {
			int themeId = this.getResources().getIdentifier("ky_MyDialog", "style",
					this.getPackageName());
			resultDialog = new ResultDialog(KyPaymentActivity.this, themeId, msg,
					new ResultDialog.ResultListener() {
						@Override
						public void onClick(String val) {
							// Only the "close" value ends the flow: dismiss, report the close,
							// finish.
							if (val.equals("close")) {
								if (resultDialog != null) {
									resultDialog.dismiss();
								}
								// 通知支付页面已关闭
								notifyPayClosed("close");
								// 关闭当前充值页面
								finish();
							}
						}
					});
			if (resultDialog != null) {
				resultDialog.setCancelable(false);
				resultDialog.show();
			}
		}

	}

	/**
	 * 充值页面关闭时通过KYApi的handler通知主页面
	 */
	public void notifyPayClosed(String result) {
		Message msg = new Message();
		msg.obj = result;
		// what=2 carries the close result, apart from the what=1 login results posted by
		// wrapLoginInfo.
		msg.what = 2;
		// The global paying flag is cleared in the same step as the notice, whatever path closed
		// the screen.
		SdkConfig.isPaying = false;
		KYApi.handler.sendMessage(msg);
	}

	/**
	 * Built during construction on the main thread, so this handler runs on the UI thread's Looper
	 * and may touch views directly.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 6:
				PagedResult pagedResult = (PagedResult) msg.obj;
				showPayInfo(pagedResult);
				break;
			// Failure text: toast, report the close and leave the screen.
			case 7:
				String result = (String) msg.obj;
				showMsg(result);
				notifyPayClosed("close");
				finish();
				break;
			// Request code 10 ties this launch to onActivityResult, which re-enables launching and
			// shows the returned result.
			case 8:
				PaymentParams params = (PaymentParams) msg.obj;
				openPayWeb(10, params.getPayUrl());
				break;
			case 18:
				PaymentParams orderResult = (PaymentParams) msg.obj;
				showResultDialog(orderResult.getMsg());
				break;
			// With a platform-coin URL set, the screen reports the close and opens that URL
			// instead of showing the message.
			case 9:
				String message = (String) msg.obj;
				if (TextUtils.isEmpty(SdkConfig.platformCoinUrl)) {
					showResultDialog(message);
				}else{
					notifyPayClosed("close");
					openUrl(SdkConfig.platformCoinUrl);
					finish();
				}
				break;
			// Only logged; no view changes.
			case 21:

				PaymentParams order = (PaymentParams) msg.obj;
				Log.i("kk", "zhi" + order.getPaySelf() + order.getOrderId());
				break;

			default:
				break;
			}
		}
	};

	public void openUrl(String url){
		// Hands the URL to whichever app handles ACTION_VIEW for it.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The flag is restored before the null check, so a web page closed without a result still
		// allows another launch.
		if (requestCode == 10) {
			canStartPayWeb = true;
		}
		if (data == null) {
			return;
		}
		// Shows the "result" extra in the result dialog, unless a dialog was already built.
		if (requestCode == 10) {
			showResultDialog(data.getStringExtra("result"));
		}
	}

}
