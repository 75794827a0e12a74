/*
 * Full-screen web page screen: loads the "url" intent extra into a WebView with JavaScript and DOM
 * storage on and a JsInterface exposed as "AndroidWebView". The back key and back icon step back
 * through web history, and the close icon finishes. When SdkConfig.hideWebNavButtons is set, both
 * icons start hidden, the back key does nothing once history is empty, and the close icon shows
 * again as soon as the page navigates.
 */
package com.dalnevex.activity;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.dalnevex.config.SdkConfig;
import com.dalnevex.utils.JsInterface;

public class KyUserinfoActivity extends KyBaseActivity implements View.OnClickListener {

	private WebView mWebview;
	private String murl;
	private ImageView mBack;
	private ImageView mClose;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int userinfo = SdkConfig.getResourceId(this, "kyuserinfo", "layout");
		setContentView(userinfo);
		murl = getIntent().getStringExtra("url");
		initView();
	}

	private void initView() {
		int webviewId = SdkConfig.getResourceId(this, "webview", "id");
		mWebview = (WebView) findViewById(webviewId);
		int iphoneback = SdkConfig.getResourceId(this, "iphoneback", "id");
		mBack = (ImageView) findViewById(iphoneback);
		mBack.setOnClickListener(this);
		mClose = (ImageView) findViewById(SdkConfig.getResourceId(this, "ivclose", "id"));
		mClose.setOnClickListener(this);
		if (SdkConfig.hideWebNavButtons) {
			mBack.setVisibility(View.GONE);
			mClose.setVisibility(View.GONE);
		}
		mWebview.setVerticalScrollBarEnabled(false);//设置垂直滚动条不可用
		mWebview.getSettings().setSupportZoom(false); // 不支持缩放
		mWebview.getSettings().setSaveFormData(false); // 不保存表单数据
		mWebview.getSettings().setSavePassword(false);
		mWebview.getSettings().setJavaScriptEnabled(true);
		mWebview.getSettings().setBuiltInZoomControls(false);
		mWebview.getSettings().setJavaScriptEnabled(true); // 支持js
		mWebview.getSettings().setSupportZoom(false); // 不支持缩放

		mWebview.getSettings().setAppCacheEnabled(true); // 开启缓存
		mWebview.getSettings().setDomStorageEnabled(true); // 开启DOM存储
		mWebview.getSettings().setAllowFileAccess(true); // 允许访问文件


		// Scripts in any page loaded here can call JsInterface under the name AndroidWebView; the
		// interface is built with this activity.
		mWebview.addJavascriptInterface(new JsInterface(this), "AndroidWebView"); // 供js调用的接口

		mWebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); // 允许js自动打开窗口

		mWebview.requestFocus(View.FOCUS_DOWN);
		// Asks for focus on touch down and up so the page can take key input; returning false lets
		// the WebView still handle the touch itself.
		mWebview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_UP:
					if (!v.hasFocus()) {
						v.requestFocus();
					}
					break;
				}
				return false;
			}
		});
		mWebview.setWebViewClient(new WebViewClient() {

			

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Any navigation brings the close icon back even with nav buttons hidden, so later
				// pages still offer a way to close.
				if (SdkConfig.hideWebNavButtons) {
					mClose.setVisibility(View.VISIBLE);
				}
				if (url.startsWith("weixin://wap/pay")) {
					try {
						Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
						view.getContext().startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return true;
				}
				
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// 证书无效时不继续加载
				handler.cancel();
			}
		});
		mWebview.setWebChromeClient(new WebChromeClient());
		mWebview.loadUrl(murl);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Web history comes first: back steps back in the page while there is history.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebview.canGoBack()) { // 表示按返回键
			mWebview.goBack(); // 后退
			return true;
		}
		// With hidden nav buttons and no history the back key is swallowed, so only the close icon
		// can leave the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && SdkConfig.hideWebNavButtons) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		// Ids are resolved by name on each click. Back with history steps back and hides the close
		// icon; back without history falls through to finish like the close icon; clicks from any
		// other view are ignored.
		if (v.getId() == SdkConfig.getResourceId(this, "iphoneback", "id") ) {
			if (mWebview.canGoBack()) {
				mWebview.goBack();
				mClose.setVisibility(View.GONE);
				return;
			}
		}else if (v.getId() != SdkConfig.getResourceId(this, "ivclose", "id") ) {
			return;
		}
		finish();
	}
}
