/*
 * Shows a two-button dialog whose layout and buttons are found by resource name through SdkConfig.
 * A tap on either button goes to one Exitdialoglistener, which tells the buttons apart by the view
 * it receives. The layout is inflated in the constructor and attached in onCreate, before the
 * buttons are looked up.
 */
package com.dalnevex.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.dalnevex.config.SdkConfig;

public class Exitdialog extends Dialog implements View.OnClickListener{
    private Context context;
    private View dialogView;
    private Exitdialoglistener listener;
    private Button exitButton,cancelButton;

    public interface Exitdialoglistener {
        public void onClick(View v);
    }

    public Exitdialog(Context context,int themeResId ,Exitdialoglistener listener) {
        super(context,themeResId);
        this.context=context;
        this.listener=listener;
        dialogView = LayoutInflater.from(context).inflate(SdkConfig.getResourceId(context,"kyexitdialog","layout"),null);
    }


    @Override
    public void onClick(View v) {
        // Both buttons land here; the listener must be non-null and can compare v.getId() with the
        // two looked-up ids.
        listener.onClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(dialogView);
        exitButton = (Button)this.findViewById(SdkConfig.getResourceId(context,"dialog_exit","id"));
        cancelButton = (Button)this.findViewById(SdkConfig.getResourceId(context,"dialog_cancel","id"));
        exitButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }
}
