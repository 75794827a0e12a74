/*
 * Holds process-wide mutable SDK state in public static fields: app credentials, the session and
 * token from initialisation, the logged-in account, server-given page URLs, UI flags and
 * floating-menu switches. Values start empty or at defaults and are overwritten by whatever code
 * handles the matching server reply. Nothing here synchronises access. getResId looks up resources
 * by name in the host app's own package.
 */
package com.dalnevex.config;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK的全局状态与设置
 */
public class SdkConfig {
	public static int appId;
	public static String appKey = "";
	public static String sessionId = "";
	public static String token = "";
	public static String uid = "";
	public static String account = "";
	public static String password = "";
	public static String nickName = "";
	public static String accessToken = "";
	public static String loginTime = "";
	public static String authCode = "";
	public static String sessionKey = "";
	public static String realNameStatus = "";
	public static String timestamp = "";
	public static String ageLimit = "";
	public static String userUrl = "";
	public static String orderUrl = "";
	public static String libaoUrl = "";
	public static String serviceUrl = "";
	public static String recommendUrl = "";
	/**
	 * 客服信息: qq, phone
	 */
	public static Map<String, String> contactInfo = new HashMap<String, String>();
	public static boolean loggedIn = false;
	/**
	 * false时登录界面不自动登录上次的账号(一次)
	 */
	public static boolean loginDialogEnabled = true;
	public static boolean hideWebNavButtons = false;
	public static boolean isPaying = false;
	public static boolean userInfoOpened = false;
	public static boolean noticeOpen = false;
	public static boolean benefitShown = false;
	/**
	 * 0 保存三个账号, 1 只保存一个账号
	 */
	public static int accountSaveMode = 0;
	public static String cacheFilePrefix = "";
	/**
	 * 悬浮菜单各项 "1" 为显示
	 */
	public static String accountVisible = "1";
	public static String kefuVisible = "1";
	public static String libaoVisible = "1";
	public static String tuijianVisible = "1";
	/**
	 * 红点 "1" 为显示
	 */
	public static String kefuFlag = "0";
	public static String libaoFlag = "0";
	public static String platformCoinUrl = "";
	public static final String forgetPasswordUrl = "https://api.sdkserver.example/Page/Forgetpwd";
	public static final String termsOfServiceUrl = "https://api.sdkserver.example/Page/Agreement";
	/**
	 * 不为空时替换每个请求地址的协议、主机和端口
	 */
	public static String serverUrl = "";

	public static int getResId(Context context, String name, String type) {
		// getIdentifier returns 0 when no resource matches, so callers get 0 rather than an
		// exception.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	/**
	 * Same lookup as getResId under a second name.
	 */
	public static int getResourceId(Context context, String name, String type) {
		return getResId(context, name, type);
	}

	/**
	 * Sets the three fields in memory only; nothing is written to storage here.
	 */
	public static void saveAccount(String account, String password, String uid) {
		SdkConfig.account = account;
		SdkConfig.password = password;
		SdkConfig.uid = uid;
	}
}
