/*
 * Closing the payment web page always returns RESULT_OK with a fixed message telling the payment
 * screen to check the order records.
 */
package com.dalnevex.activity;

import android.content.Intent;

/**
 * 支付网页, 关闭时把提示返回给支付界面
 */
public class KyPaywebActivity extends KyUserinfoActivity {

	@Override
	public void finish() {
		Intent data = new Intent();
		data.putExtra("result", "支付页面关闭，支付结果请查看订单记录!");
		setResult(RESULT_OK, data);
		super.finish();
	}
}
