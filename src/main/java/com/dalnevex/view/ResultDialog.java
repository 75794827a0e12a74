/*
 * Shows a message in a dialog built from a layout looked up by name, and reports a press of its
 * button to the listener as the string close. The layout is inflated in the constructor but only
 * attached in onCreate. onCreate also fills in the message and wires the button to this class.
 */
package com.dalnevex.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalnevex.config.SdkConfig;

public class ResultDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private View dialogView;
    private String msg;
    private ResultListener listener;

    public interface ResultListener {
        public void onClick(String val);
    }

    public ResultDialog(Context context, int themeResId, String msg, ResultListener listener) {
        super(context, themeResId);
        this.context = context;
        this.msg = msg;
        this.listener = listener;
        dialogView = LayoutInflater.from(context).inflate(SdkConfig.getResourceId(context, "kyrecharge_result", "layout"), null);
    }

    @Override
    public void onClick(View v) {
        // Only the result button is wired to this handler, so the value is always close. Nothing
        // here dismisses the dialog. The listener is called unguarded, so it must not be null.
        listener.onClick("close");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(dialogView);
        TextView resultText = (TextView) this.findViewById(SdkConfig.getResourceId(context, "result", "id"));
        resultText.setText(msg);
        Button resultButton = (Button) this.findViewById(SdkConfig.getResourceId(context, "resultbutton", "id"));
        resultButton.setOnClickListener(this);
    }
}
