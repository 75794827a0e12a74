/*
 * Base fragment for the SDK's login screens. It creates the account store and the local cache file
 * when it is created, and gives subclasses helpers to post messages to a handler, push child
 * fragments onto the back stack, show toasts and open a URL in KyUserinfoActivity.
 * notifyLoginResult is the bridge back to the game: it marks SdkConfig.loggedIn on success and
 * sends a LoginMessageinfo as code 1 to KYApi.handler, which passes it to the listener given to
 * KYApi.login. The root view consumes every touch so touches do not fall through to views beneath
 * it.
 */
package com.dalnevex.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dalnevex.activity.KyUserinfoActivity;
import com.dalnevex.config.SdkConfig;
import com.dalnevex.common.KYApi;
import com.dalnevex.model.LoginMessageinfo;
import com.dalnevex.utils.AccountStorage;
import com.dalnevex.utils.ChannelUtils;
import com.dalnevex.utils.LocalDataFile;

/**
 * 
 * 对fragment进行一些基础的封装
 * 
 *
 */
public class KyBaseFragment extends Fragment implements View.OnTouchListener{

	/**
	 * Created in onCreate from the host activity, so it is null before onCreate runs.
	 */
	public AccountStorage accountStore;

	public LocalDataFile accountCache;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	
	/**
	 * 发送消息到指定的Handler
	 * @param what
	 * @param obj
	 * @param handler
	 */
	public void postToHandler(int what, Object obj, Handler handler) {
		// obtainMessage reuses a pooled Message, and sendToTarget delivers it on the handler's own
		// thread.
		Message msg = handler.obtainMessage();
		msg.what = what;
		msg.obj = obj;
		msg.sendToTarget();
	}
	
	/**
	 * 添加子Fragment
	 * @param fragmentManager
	 * @param fragment
	 * @param frameId
	 */
	public void addFragment(FragmentManager fragmentManager,
			Fragment fragment, int frameId) {
		// Both arguments must be non-null; frameId is the container the fragment is placed in.
		ChannelUtils.requireNonNull(fragmentManager);
		ChannelUtils.requireNonNull(fragment);

		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Adding to the back stack lets a back press remove the child and reveal the screen below
		// it.
		transaction.add(frameId, fragment).addToBackStack(null);
		transaction.commit();
	}


	/**
	 * 展示一个Toast
	 * @param msg
	 */
	public void showToast(String msg) {
		try {
			// The catch covers the case where the fragment is detached and getActivity returns
			// null.
			Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
		}
	}
	

	/**
	 * 通知登录结果
	 * @param state
	 * @param msg_string
	 * @param user_name
	 * @param user_id
	 * @param reg_time
	 * @param nick
	 * @param sessionId
	 */
	
	public void notifyLoginResult(String state,
			String msg_string,String user_name,String user_id,String reg_time,String nick,String sessionId) {		
		// state must be non-null; any value other than "success" still sends the message, but
		// leaves loggedIn unchanged.
		if(state.equals("success")){
			SdkConfig.loggedIn = true;
		}
		LoginMessageinfo message = new LoginMessageinfo();
		message.setMsg(msg_string);
		message.setResult(state);
		message.setTime(reg_time);
		// nick is stored as the game token, and user_name is not carried in the message.
		message.setGametoken(nick);
		message.setUid(user_id);
		message.setSessid(sessionId);
		Message msg = new Message();
		msg.obj = message;
		msg.what = 1;
		// Code 1 makes KYApi.handler call apiListenerInfo.onSuccess with this message object.
		KYApi.handler.sendMessage(msg);
	}

	/**
	 * 打开用户信息页面
	 * @param url
	 */
	public void openWebPage(String url) {
		// An empty URL or a detached fragment does nothing, and the flag below is left unset.
		if (TextUtils.isEmpty(url) || getActivity() == null) {
			return;
		}
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("url", url);
		// The flag is set before the activity starts, so it is already true by the time
		// KyUserinfoActivity opens.
		SdkConfig.userInfoOpened = true;
		intent.setClass(getActivity(), KyUserinfoActivity.class);
		getActivity().startActivity(intent);
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		accountStore = new AccountStorage(getActivity());
		accountCache = new LocalDataFile(getActivity());
		// Session info is loaded on every creation so subclasses see current SdkConfig values.
		ChannelUtils.loadSessionInfo(getActivity());
	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true consumes the touch, so it does not reach views layered behind the
		// fragment.
		return true;
	}


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		view.setOnTouchListener(this);
	}
	
	
	
}
