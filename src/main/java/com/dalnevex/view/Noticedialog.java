/*
 * Shows a dialog holding a WebView that loads the given URL with JavaScript on, and exposes a
 * JsInterface to page scripts as AndroidWebView. SdkConfig.noticeOpen is set true in the
 * constructor and set false when the back image is tapped or the dialog stops. A tap on the back
 * image is also reported to the listener as "back".
 */
package com.dalnevex.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.dalnevex.config.SdkConfig;
import com.dalnevex.utils.JsInterface;

public class Noticedialog extends Dialog implements View.OnClickListener{
    public Context context;
    public View dialogView;
    public String url;
    /**
     * Static, so all instances share one listener: constructing a new dialog replaces the listener
     * that earlier dialogs will call.
     */
    public  static NoticeListener  noticeListener;
    public WebView webView;
    public ImageView backButton;

    public interface NoticeListener{
        public void onClick(String v);
    }

    public Noticedialog(Context context,int themeResId ,String url, NoticeListener noticeListener) {
        super(context,themeResId);
        this.context=context;
        this.url=url;
        this.noticeListener=noticeListener;
        SdkConfig.noticeOpen = true;
        dialogView = LayoutInflater.from(context).inflate(SdkConfig.getResourceId(context,"kyuserinfo","layout"),null);
    }


    @Override
    public void onClick(View v) {
                // The dialog is not dismissed here; closing it is left to the listener, which must
                // be non-null.
                noticeListener.onClick("back");
               SdkConfig.noticeOpen = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        SdkConfig.noticeOpen = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(dialogView);
        backButton = (ImageView)this.findViewById(SdkConfig.getResourceId(context,"iphoneback","id"));
        webView = (WebView) this.findViewById(SdkConfig.getResourceId(context,"webview","id"));
        // Page scripts reach the AndroidWebView bridge only with JavaScript enabled. Form data and
        // passwords are not saved, and zoom and its controls are off.
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.setVerticalScrollBarEnabled(false); //取消滚动条

        webView.getSettings().setSupportZoom(false);

        webView.getSettings().setSaveFormData(false);
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(false);

        webView.addJavascriptInterface(
                new JsInterface(context),
                "AndroidWebView");
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.requestFocus(View.FOCUS_DOWN);
        webView.loadUrl(url);

        backButton.setOnClickListener(this);

    }
}
