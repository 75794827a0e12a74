/*
 * Shared base activity for the SDK screens; subclasses that call super.onCreate get a full-screen,
 * title-less window and have session info loaded through ChannelUtils before they set their own
 * layout. It also offers helpers for adding a fragment, posting Handler messages, showing toasts,
 * checking empty account and password fields, and starting another activity. wrapLoginInfo is the
 * hand-off point for login outcomes: it sets the global logged-in flag on success and posts a
 * LoginMessageinfo with what=1 to KYApi.handler.
 */
package com.dalnevex.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.dalnevex.config.SdkConfig;
import com.dalnevex.common.KYApi;
import com.dalnevex.model.LoginMessageinfo;
import com.dalnevex.utils.ChannelUtils;

public class KyBaseActivity extends Activity {

	public int appId;
	public String appKey = "";

	/**
	 * 平台服务器id
	 */
	public String serverId = "";
	/**
	 * 版本号
	 */
	public String verId = "";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature only works before content is set, which is why subclasses call
		// super.onCreate first and only then call setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		ChannelUtils.loadSessionInfo(this);
	}

	private void initData() {

	}


    /**
     * Adds the fragment to the container with the given view id and commits at once; both
     * references are passed through ChannelUtils.requireNonNull before the transaction begins.
     */
    public void addFragmentToActivity(FragmentManager fragmentManager,
                                      Fragment fragment, int frameid) {
    	ChannelUtils.requireNonNull(fragmentManager);
    	ChannelUtils.requireNonNull(fragment);

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(frameid, fragment);
        transaction.commit();
    }

	/**
	 * 返回键
	 * 
	 * @param keyCode
	 * @param event
	 * @return
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return super.onKeyDown(keyCode, event);
	}
	
	

	public void sendData(int handlermsg, Object obj, Handler handler) {
		// Takes a message from the given handler's pool, so sendToTarget delivers it back to that
		// same handler; the handler must not be null.
		Message msg = handler.obtainMessage();
		msg.what = handlermsg;
		msg.obj = obj;
		msg.sendToTarget();

	}

	public void showMsg(String message) {
		Toast.makeText(KyBaseActivity.this, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 校验
	 * 
	 * @param tv_user
	 * @param tv_pass
	 * @return
	 */
	public boolean verify(EditText tv_user, EditText tv_pass) {

		// Returns true when input is missing (a toast names the empty field) and false when the
		// form may go on; with both fields present the account is checked first, so an empty
		// account hides an empty password.
		if (tv_user != null && tv_pass != null) {
			if (tv_user.getText() == null
					|| "".equals(tv_user.getText().toString())) {
				showMsg("请输入账号!");
				return true;
			}
			if (tv_pass.getText() == null
					|| "".equals(tv_pass.getText().toString())) {
				showMsg("请输入密码!");
				return true;
			}

		}
		// Password-only form: with no account field, only the password is checked.
		if (tv_user == null && (tv_pass.getText() == null || "".equals(tv_pass.getText().toString())) ) {
			showMsg("请输入密码!");
			return true;
		}
		// Account-only form, the mirror of the case above.
		if (tv_pass == null && (tv_user.getText() == null || "".equals(tv_user.getText().toString())) ) {
			showMsg("请输入账号!");
			return true;
		}
		return false;
	}

	/**
	 * 页面跳转
	 * 
	 * @param activity
	 *            当前的activity
	 * @param cls
	 *            目标activity
	 */
	public void changePage(Activity activity, Class<?> cls) {
		Intent intent = new Intent(activity, cls);
		// The bundle is empty, so the target activity gets no extras from this helper.
		Bundle data = new Bundle();
		intent.putExtras(data);
		activity.startActivity(intent);
	}

	public void wrapLoginInfo(final String resultCode, final String stateMsg,
			final String accountId, final String username, final String time,
			final String gametoken, final String sessid) {
		// Only the exact string "success" sets the flag; any other code, such as the "fail" sent
		// on back press, leaves it as it was.
		if (resultCode.equals("success")) {

			SdkConfig.loggedIn = true;

		}

		// accountId is not stored anywhere, and username goes into the uid field.
		LoginMessageinfo messageinfo=new LoginMessageinfo();
		
		messageinfo.setMsg(stateMsg);
		messageinfo.setResult(resultCode);
		messageinfo.setTime(time);
		messageinfo.setGametoken(gametoken);
		messageinfo.setUid(username);
		messageinfo.setSessid(sessid);
		Message msg=new Message();
		msg.obj=messageinfo;
		// what=1 marks a login result; the payment screen sends what=2 to the same handler for its
		// close notice.
		msg.what=1;
		KYApi.handler.sendMessage(msg);
	}

	/**
	 * 回调
	 * 
	 * @param resultCode
	 * @param stateMsg
	 * @param accountId
	 * @param username
	 */
	public void callBack(final String resultCode, final String stateMsg,
			final String accountId, final String username, final String time,
			final String gametoken, final String sessid) {

	}

	public void showLoginFinish(String key,int width,int titleDp,int xdp){

	}

}
