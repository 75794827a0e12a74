/*
 * Login screen that inflates the kyloginbase layout and places a KyUserLoginFragment into its
 * kycontent container, with both resources looked up by name at runtime. Pressing back finishes
 * the screen and reports a "fail" result with message "back" through wrapLoginInfo, so the caller
 * still receives an outcome.
 */
package com.dalnevex.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.dalnevex.config.SdkConfig;
import com.dalnevex.fragment.KyUserLoginFragment;

public class KyLoginActivity extends KyBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int resId=SdkConfig.getResourceId(this, "kyloginbase", "layout");
		setContentView(resId);
		addLoginFragment();
	}
	private void addLoginFragment() {
		KyUserLoginFragment loginFragment = new KyUserLoginFragment();
		int kycontent = SdkConfig.getResourceId(this, "kycontent", "id");
		addFragmentToActivity(getFragmentManager(), loginFragment, kycontent);
	}


@Override
	protected void onResume() {
		super.onResume();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//判断用户是否点击了“返回键”  
        if ((keyCode == KeyEvent.KEYCODE_BACK)) { 
        	finish();
        	// The result is sent after finish() is requested; the key is not consumed, so the
        	// default back handling still runs afterwards.
        	wrapLoginInfo("fail", "back", "", "", "", "", "");
        }  
		return super.onKeyDown(keyCode, event);

	}

}
