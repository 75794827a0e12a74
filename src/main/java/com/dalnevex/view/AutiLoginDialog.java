/*
 * Shows a dialog whose layout and cancel button are found by resource name through SdkConfig, and
 * passes a tap on that button to the CancelListener given at construction. The layout is inflated
 * in the constructor but only attached in onCreate, so the button lookup there has to come after
 * setContentView.
 */
package com.dalnevex.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.dalnevex.config.SdkConfig;

public class AutiLoginDialog extends Dialog implements View.OnClickListener{
    private Context context;
    private View dialogView;
    private CancelListener cancelListener;
    private Button cancelButton;

    public interface CancelListener {
        public void onClick(View v);
    }

    public AutiLoginDialog(Context context, int themeResId, CancelListener cancelListener) {
        super(context, themeResId);
        this.context=context;
        this.cancelListener = cancelListener;
        dialogView = LayoutInflater.from(context).inflate(SdkConfig.getResourceId(context,"kylogindialog","layout"),null);
    }


    @Override
    public void onClick(View v) {
        // The listener must be non-null, and it receives the tapped view.
        cancelListener.onClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(dialogView);
        cancelButton = (Button)this.findViewById(SdkConfig.getResourceId(context,"button_cancel","id"));
        cancelButton.setOnClickListener(this);
    }
}
