/*
 * Static entry point the game calls into: it stores the app id and key in SdkConfig, starts
 * initialization, the login screen and payment, and uploads role data. Listeners given to login,
 * payment, exit and setUserListener are kept in static fields, and results come back through the
 * shared static handler, whose message code picks which listener is called. Most lifecycle hooks
 * only log; onPause and onResume hide and show the DialogHelper overlay depending on
 * SdkConfig.loggedIn. Because this state is static, each new login or payment call replaces the
 * listener the previous call set.
 */
package com.dalnevex.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.dalnevex.activity.KyLoginActivity;
import com.dalnevex.config.SdkConfig;
import com.dalnevex.net.ResponseCallback;
import com.dalnevex.model.PaymentInfo;
import com.dalnevex.sdk.ApiClient;
import com.dalnevex.sdk.LogoutTask;
import com.dalnevex.sdk.PaymentLauncher;
import com.dalnevex.sdk.SdkInitializer;
import com.dalnevex.utils.AccountStorage;
import com.dalnevex.utils.ChannelUtils;
import com.dalnevex.utils.DialogHelper;
import com.dalnevex.utils.LocalDataFile;
import com.dalnevex.view.Exitdialog;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;

public class KYApi {
	/**
	 * Kept so the handler can report ExitSuccess after the exit dialog has been dismissed.
	 */
	private static ExitListener mExitListener;
	private static Exitdialog exitdialog ;
	/**
	 * Set by login and payment, and the last caller wins; handler codes 1 and 2 deliver results to
	 * it.
	 */
	public static ApiListenerInfo apiListenerInfo;
	/**
	 * Set by setUserListener; switchAccount and handler code 3 call its onLogout.
	 */
	public static UserApiListenerInfo userlistenerinfo;
	public static Timer timer;
	public static void applicationInit(Context mContext){
		Log.i("kk", "applicationInit");
	}
	public static void exit(final Activity activity, final ExitListener exitlistener) {
		Log.i("kk", "---exit--");
		mExitListener = exitlistener ;
		// The dialog style and the button ids are looked up by resource name at runtime.
		exitdialog = new Exitdialog(activity, SdkConfig.getResId(activity, "ky_MyDialog", "style"), new Exitdialog.Exitdialoglistener() {
			public void onClick(View v) {
				if(v.getId()==SdkConfig.getResId(activity,"dialog_exit","id")){
					// LogoutTask gets the shared handler, so the exit result comes back through it
					// rather than through this click listener.
					LogoutTask.logout(activity, handler);
				}else if(v.getId()==SdkConfig.getResId(activity,"dialog_cancel","id")){
					exitlistener.fail("fail");
				}else{
					// A click on any other view returns early, so the dialog stays open.
					return;
				}
				exitdialog.dismiss();
			}
		});
		exitdialog.show();
	}
	public static void switchAccount(){
		Log.i("kk", "触发切换账号");
			// Without a registered listener nothing changes, so loggedIn stays true.
			if(userlistenerinfo==null){
						return;
			}
		// Clearing loggedIn stops onResume from showing the overlay again until a new login
		// succeeds.
		SdkConfig.loginDialogEnabled = false ;
		userlistenerinfo.onLogout("logout");
		SdkConfig.loggedIn = false;
		DialogHelper.dismiss();
	}
	
	public static String getGameurl(Activity activity){
		return ChannelUtils.getGameUrl(activity);
	}
	
	public static void onActivityResult(Activity activity,int requestCode, int resultCode,
			Intent data){
		Log.i("kk", "onActivityResult");
	}
	public static void onCreate(Activity activity){
		Log.i("kk", "onCreate");
	}
	public static void onDestroy(Activity activity){
		Log.i("kk", "onDestroy");
	}
	public static void onNewIntent(Intent intent){
		Log.i("kk", "onNewIntent");
	}
	public static void onPause(Activity activity){
		Log.i("kk", "onPause"); 
		// Paired with onResume, which shows the overlay again only while SdkConfig.loggedIn is
		// true.
		DialogHelper.dismiss();
	}
	public static void onRestart(Activity activity){
		Log.i("kk", "onRestart");
	}
	public static void onResume(Activity activity){
		Log.i("kk", "onResume");
		if(SdkConfig.loggedIn){
			DialogHelper.show(activity);
		}
	}
	public static void setExtData(Context context,String sceneId,String roleId, String roleName, 
            String roleLevel, String zoneId, String zoneName,
            String balance, String vip, String partyName,
            String roleCTime, String roleLevelMTime){
		// Only the zone and role id, name and level, plus SdkConfig's app id, key and uid, reach
		// the upload; the remaining fields are only logged.
		uploadRoleInfo(context,sceneId,roleId,roleName,roleLevel,zoneId,zoneName,balance,vip,partyName,roleCTime,roleLevelMTime);
		Log.i("kk", "额外信息场景"+sceneId+"角色id"+roleId+"角色名"+roleName+"角色等级"+roleLevel+
				"服务器id"+zoneId+"服务器名"+zoneName+"游戏币余额"+balance+"帮派"+partyName+"创建时间"+roleCTime+
				"升级时间"+roleLevelMTime);
	}
	public static void setUserListener(UserApiListenerInfo userlistenerinfo){
		KYApi.userlistenerinfo = userlistenerinfo;
	}
	public static void onStop(Activity activity){
		Log.i("kk", "onstop");
	}
	public static void initInterface(final Context applicationContext, int gameId, String gameKey,
			final InitListener initlistener) {
		try {
			// The id and key must be in SdkConfig before SdkInitializer runs; an exception is only
			// printed, and initlistener is not called from here.
			SdkConfig.appId =gameId;
			SdkConfig.appKey = gameKey;
			new SdkInitializer(applicationContext, ChannelUtils.getChannel(applicationContext), true, initlistener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static void login(Activity activity, int gameId, String gameKey, ApiListenerInfo apiListenerInfo) {
		try {
			//打开登陆界面
			SdkConfig.appId = gameId;
			SdkConfig.appKey = gameKey;
			Intent intent = new Intent(activity, KyLoginActivity.class);
			KYApi.apiListenerInfo = apiListenerInfo;
			activity.startActivity(intent);
		} catch (Exception e) {
		}
	}
	public static void payment(Activity activity, PaymentInfo paymentInfo, ApiListenerInfo apiListenerInfo) {
		try {
			// The payment's own id and key overwrite whatever init or login stored, and the
			// channel is stamped as the agent.
			SdkConfig.appId = paymentInfo.getAppid();
			SdkConfig.appKey = paymentInfo.getAppKey();
			paymentInfo.setAgent(ChannelUtils.getChannel(activity));
			KYApi.apiListenerInfo = apiListenerInfo;
			PaymentLauncher.start(activity, paymentInfo, apiListenerInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private static void uploadRoleInfo(Context context, String sceneId, String roleId, String roleName,
			String roleLevel, String zoneId, String zoneName, String balance, String vip, String partyName,
			String roleCTime, String roleLevelMTime) {
		try {
			String channel = ChannelUtils.getChannel(context);
			// Session info is loaded first so that SdkConfig.uid is current when the request is
			// built.
			ChannelUtils.loadSessionInfo(context);
			ApiClient.getInstance().uploadRoleInfo(context, SdkConfig.appId, SdkConfig.appKey, channel, SdkConfig.uid, zoneId, zoneName, roleId, roleName, roleLevel, new ResponseCallback<String>() {
                // Both outcomes are ignored, so a failed upload goes unreported.
                public void onResponse(String response) {}      
                public void onFailure(int code, String msg) {}  
            });
		} catch (Exception e) {
		}
	}
	/**
	 * The no-argument Handler binds to the Looper of the thread that first loads KYApi, so that
	 * thread needs a Looper (normally the main thread).
	 */
	public static Handler handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				try{
				// Codes 1 and 2 go to apiListenerInfo, 3 to userlistenerinfo, and 11 and 20 to
				// mExitListener; any exception, such as a listener that was never set, is caught
				// and dropped.
				switch (msg.what) {
				case 1:
					apiListenerInfo.onSuccess(msg.obj);
					break;
				case 2:
					apiListenerInfo.onSuccess(msg.obj);
					break;
				case 11:
					mExitListener.ExitSuccess("exit");
					break;
				case 3:
					userlistenerinfo.onLogout(msg.obj);
					break;
				case 20:
					mExitListener.ExitSuccess("exit");
					break;
				
				default:
					break;
				}
				}catch(Exception e){}
			};
		};	
	public static void saveUserToSd(Context context){
		if(context == null){
			return;
		}
		AccountStorage storage = new AccountStorage(context);
		LocalDataFile localdata = new LocalDataFile(context);
			// A null list or context writes nothing, while an empty list writes an empty account
			// string.
			List<HashMap<String, String>> list = storage.getAccountList();
			if(list == null){
				return;
			}
			String accountStr ="";
			String uidStr = "";
			String pwdStr = "";
			for (int i = 0; i < list.size(); i++) {
				String account = list.get(i).get("account");
				pwdStr = list.get(i).get("password");
				uidStr = list.get(i).get("uid");
				// Each entry becomes account:password:uid#, so two accounts a/p/1 and b/q/2 give
				// "a:p:1#b:q:2#".
				accountStr = accountStr+account+":"+pwdStr+":"+uidStr+"#";
			}
			// The first three fields are written empty, and only the joined account string carries
			// data.
			localdata.writeLoginCache("","","",accountStr);
	}
}
