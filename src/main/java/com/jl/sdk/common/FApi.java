/*
 * Static facade serving KY-style calls with a fusion backend reached through JlSDK and the Xiaomi
 * game center SDK. initInterface must run first: it fills SdkConfig, creates the shared
 * AccountStorage and Handler, runs fusion init and, on a true result, records Xiaomi user consent
 * and reports Success. Login goes from Xiaomi miLogin through logindatasucces to fusion login,
 * where loginSuccess or loginFail answers with a LoginMessageinfo. Payment goes from createOrder,
 * which gets an order from the fusion backend, to payWithThirdPlatform, which opens Xiaomi pay
 * with role fields kept by setExtData; its listener only ever receives "close".
 */
package com.jl.sdk.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.dalnevex.activity.KyUserinfoActivity;
import com.dalnevex.common.ApiListenerInfo;
import com.dalnevex.common.ExitListener;
import com.dalnevex.common.InitListener;
import com.dalnevex.common.KYApi;
import com.dalnevex.config.SdkConfig;
import com.dalnevex.model.InitMsg;
import com.dalnevex.model.LoginMessageinfo;
import com.dalnevex.model.PaymentInfo;
import com.dalnevex.net.JsonParser;
import com.dalnevex.net.ResponseCallback;
import com.dalnevex.utils.AccountStorage;
import com.dalnevex.utils.ChannelUtils;
import com.jl.fsdk.model.Fgpy;
import com.jl.sdk.sdk.JlSDK;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：操作分装回调类。
 *
 */
public class FApi {
    /**
     * Written in initInterface and read by loginSuccess to save gameurl; switchAccount clears
     * prefs through a fresh AccountStorage instead.
     */
    public static AccountStorage storage;
    /**
     * createOrder posts the order response through this, so the Toast and the Xiaomi pay call run
     * on the thread that called initInterface.
     */
    private static Handler handler;
    // 游戏币
    public static String mbalance;
    // vip
    public static String mvip;
    //帮派
    public static String mpartyName;
    //服务器
    public static String mzoneName;
    public static String appid;
    public static String appkey;

    public static void initInterface(final Context context, int _appId, String _key, final InitListener listener) {
        // storage and handler are set only here, and loginSuccess and createOrder use them, so
        // this must run before login or payment. new Handler() binds to the calling thread's
        // Looper, so call it from a thread that has one, such as the main thread.
        storage = new AccountStorage(context);
        handler = new Handler();
        // Later login and payment read the id and key from SdkConfig, so the values given here win
        // over those passed to login or payment.
        SdkConfig.appId = _appId;
        SdkConfig.appKey = _key;
        // The channel from ChannelUtils goes along with the id and key; the response string is
        // parsed as an InitMsg below.
        JlSDK.get().startFusionInit(context, _appId, _key, ChannelUtils.getChannel(context), new ResponseCallback<String>() {
            @Override
            public void onFailure(int code, String msg) {
                // The failure code and message are dropped; the caller only gets the string
                // "fail".
                listener.fail("fail");
            }

            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        InitMsg initMsg = JsonParser.parseInitMsg(response);
                        // Session id, token and contact info are stored before isResult is
                        // checked, so a response with a false result still overwrites them.
                        SdkConfig.sessionId = initMsg.getSessid();
                        SdkConfig.token = initMsg.getToken();
                        SdkConfig.contactInfo.put("qq", String.valueOf(initMsg.getQq()));
                        SdkConfig.contactInfo.put("phone", String.valueOf(initMsg.getPhone()));
                        if (initMsg.isResult()) {
                            // Only a true result continues to Xiaomi consent and Success; false,
                            // null or unparseable responses all end in fail.
                            initSdk(context, listener);
                        } else {
                            listener.fail("fail");
                        }
                    } catch (JSONException e) {
                        // A parse error is reported as fail.
                        e.printStackTrace();
                        listener.fail("fail");
                    }
                } else {
                    listener.fail("fail");
                }
            }
        });
    }

    public static void login(final Activity context, int _appId, String _key, final ApiListenerInfo listener) {
        // The _appId and _key arguments are not used; logindatasucces takes them from SdkConfig.
        MiCommplatform.getInstance().miLogin(context, new OnLoginProcessListener() {
            @Override
            public void finishLoginProcess(int code, MiAccountInfo accountInfo) {
                // 0 为登录成功，其余结果不处理
                if (code == 0) {
                    String uid = accountInfo.getUid();
                    String session = accountInfo.getSessionId();

                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("uid", uid);
                        // The Xiaomi uid and session id become {"uid":...,"session":...} for the
                        // fusion login.
                        jsonObject.put("session", session);

                        logindatasucces(context, jsonObject, listener);
                    } catch (Exception e) {
                    }
                }
            }
        });

    }

    public static void payment(Activity context, PaymentInfo paymentInfo, final ApiListenerInfo listener) {
        // Payment is just order creation followed, on success, by Xiaomi pay inside createOrder.
        createOrder(context, paymentInfo, listener);

    }


    public static void switchAccount(Context activity) {
        //清除本地存储的数据
        new AccountStorage(activity).clearPref("gameuser");
        // KYApi.userlistenerinfo must already be set, because onLogout is called on it directly
        // after the "gameuser" prefs are cleared.
        KYApi.userlistenerinfo.onLogout("logout");
    }

    public static void onCreate(Activity activity) {
        // The lifecycle hooks from here to onActivityResult only log under tag "kk" or are empty;
        // none reaches JlSDK or Xiaomi.
        Log.i("kk", "onCreate");
    }

    public static void onStart(Activity activity) {
        Log.i("kk", "onStart");
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onStop(Activity activity) {
        Log.i("kk", "onstop");
    }

    public static void onDestroy(Activity activity) {
    }

    public static void onRestart(Activity activity) {
        Log.i("kk", "onRestart");
    }

    public static void onNewIntent(Intent intent) {
        Log.i("kk", "onNewIntent");
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.i("kk", "onActivityResult");
    }

    public static void setExtData(Context context, String sceneId, String roleId,
                                     String roleName, String roleLevel, String serverId, String serverName, String balance,
                                     String vip, String partyName, String roleCTime, String roleLevelMTime) {
        Log.i("kk", "额外信息场景" + sceneId + "角色id" + roleId + "角色名" + roleName + "角色等级"
                + roleLevel + "服务器id" + serverId + "服务器名" + serverName + "游戏币余额" + balance + "帮派" + partyName + "创建时间" + roleCTime + "升级时间" + roleLevelMTime);
        // Only these four values are kept, for the Bundle built in payWithThirdPlatform; the other
        // arguments are only logged here.
        mpartyName = partyName;
        mbalance = balance;
        mzoneName = serverName;
        mvip = vip;
    }

    public static void exit(Activity context, final ExitListener listener) {
        MiCommplatform.getInstance().miAppExit(context, new OnExitListner() {
            @Override
            public void onExit(int code) {
                // Only code 10001 reaches the listener; other codes leave it uncalled, and fail is
                // never invoked from here.
                if (code == 10001) {
                    // 需要游戏处理游戏退出逻辑,具体业务游戏自己实现
                    listener.ExitSuccess("exit");
                }
            }
        });
    }

    public static void initSdk(Context context, InitListener listener) {
        // The Context given to initInterface must be an Activity for this cast. Success is
        // reported right after consent is recorded, on the same thread.
        MiCommplatform.getInstance().onUserAgreed((Activity) context);
        listener.Success("success");
    }

    /**
     * PaymentInfo's agent, subject and uid are not sent, and two arguments go as empty strings;
     * role name, level and id come from payInfo.
     */
    public static void createOrder(final Activity activity, final PaymentInfo payInfo, final ApiListenerInfo listener) {
        // The app id and key sent come from SdkConfig; payInfo's appid and key are not read here.
        JlSDK.get().startFusionPay(activity, SdkConfig.appId, SdkConfig.appKey, ChannelUtils.getChannel(activity), "", payInfo.getBillno(),
                payInfo.getAmount(), payInfo.getExtrainfo(), payInfo.getServerid(), payInfo.getIstest(), payInfo.getRolename(),
                payInfo.getRolelevel(), payInfo.getRoleid(), "", new ResponseCallback<String>() {
                    @Override
                    public void onFailure(int code, String msg) {
                        // A request failure is reported as "close" directly on the callback's
                        // thread, with no Toast.
                        listener.onSuccess("close");
                    }

                    @Override
                    public void onResponse(final String response) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // A null response is dropped, so the listener never hears about
                                // this order.
                                if (response != null) {
                                    Fgpy fgpy = new Fgpy();
                                    try {
                                        final JSONObject jsonObject = new JSONObject(response);
                                        // optBoolean yields false when "result" is missing or not
                                        // coercible to boolean, which takes the error branch and
                                        // shows msg as a Toast.
                                        boolean result = jsonObject.optBoolean("result");
                                        fgpy.setResult(result);
                                        fgpy.setMsg(jsonObject.optString("msg"));
                                        if (result) {
                                            JSONObject data = jsonObject.optJSONObject("data");
                                            fgpy.setUid(data.optString("uid"));
                                            // The fusion order id becomes the Xiaomi order id in
                                            // payWithThirdPlatform.
                                            fgpy.setOrderid(data.optString("orderid"));
                                            fgpy.setPayself(data.optString("payself"));
                                            fgpy.setPurl(data.optString("purl"));
                                            payWithThirdPlatform(activity, payInfo, fgpy, listener);
                                        } else {
                                            Toast.makeText(activity, jsonObject.optString("msg"), Toast.LENGTH_LONG).show();
                                            listener.onSuccess("close");
                                        }
                                    } catch (JSONException | NumberFormatException e) {
                                        e.printStackTrace();
                                        listener.onSuccess("close");
                                    }
                                }

                            }

                        });
                    }
                });
    }

    public static void logindatasucces(final Activity context, JSONObject jsonObject, final ApiListenerInfo listener) {
        // The Xiaomi JSON is wrapped in brackets, so a single object becomes a one-element array
        // string such as [{"uid":"123","session":"abc"}].
        JlSDK.get().startFusionLogin(context, SdkConfig.appId, SdkConfig.appKey, ChannelUtils.getChannel(context), "[" + jsonObject.toString() + "]", "", new ResponseCallback<String>() {
            @Override
            public void onFailure(int code, String msg) {
                loginFail(listener);
            }

            @Override
            public void onResponse(String response) {
                if (response != null) {
                    // Any non-null response goes to loginSuccess, which parses it and decides
                    // success or failure.
                    loginSuccess(context, response, listener);
                } else {
                    loginFail(listener);
                }
            }
        });
    }

    /**
     * On a true result, SdkConfig login fields and the stored gameurl are overwritten. Any
     * exception, including a missing "data" object, falls through to loginFail.
     */
    public static void loginSuccess(Activity context, String response, ApiListenerInfo listener) {
        LoginMessageinfo messageinfo = new LoginMessageinfo();
        try {
            JSONObject jsonObject = new JSONObject(response);
            boolean result = jsonObject.optBoolean("result");
            messageinfo.setMsg(jsonObject.optString("msg"));
            if (result) {
                // result becomes the string "success" here and loginFail sets "fail"; that field
                // separates the two outcomes, as both use onSuccess.
                messageinfo.setResult("success");
                JSONObject data = jsonObject.optJSONObject("data");
                messageinfo.setTime(data.optString("time"));
                messageinfo.setGametoken(data.optString("gametoken"));
                messageinfo.setUid(data.optString("uid"));
                // The session id comes from the fusion init, not from this login response.
                messageinfo.setSessid(SdkConfig.sessionId);
                SdkConfig.accessToken = data.optString("gametoken");
                SdkConfig.loginTime = data.optString("time");
                SdkConfig.uid = data.optString("uid");
                SdkConfig.userUrl = data.optString("userurl");
                SdkConfig.orderUrl = data.optString("orderurl");
                SdkConfig.nickName = data.optString("uname");
                // storage is created in initInterface; if it is null this throws and the catch
                // turns the login into loginFail.
                storage.writePref("gameuser", "gameurl", data.optString("gameurl"));
                // The user-info page, if any, starts before the listener is told of the successful
                // login.
                turnToIntent(context, data.optString("valid"));
                listener.onSuccess(messageinfo);
            } else {
                loginFail(listener);
                // The failure callback fires before the Toast shows the server's msg.
                Toast.makeText(context, jsonObject.optString("msg"), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            loginFail(listener);
        }
    }

    public static void loginFail(ApiListenerInfo listener) {
        // Every field is set to an empty string except msg and result, so readers of the info get
        // no nulls.
        LoginMessageinfo messageinfo = new LoginMessageinfo();
        messageinfo.setMsg("登录失败");
        messageinfo.setResult("fail");
        messageinfo.setTime("");
        messageinfo.setGametoken("");
        messageinfo.setUid("");
        messageinfo.setSessid("");
        listener.onSuccess(messageinfo);
    }


    public static void payWithThirdPlatform(final Activity activity, final PaymentInfo payInfo, final Fgpy fgpy, final ApiListenerInfo listener) {
        MiBuyInfo miBuyInfo = new MiBuyInfo();
        // The fusion order id fills both the Xiaomi order id and the user info field.
        miBuyInfo.setCpOrderId(fgpy.getOrderid());
        miBuyInfo.setCpUserInfo(fgpy.getOrderid());
        // The amount must be a whole number after trimming. "6.00" becomes 6, but "6.5" stays
        // "6.5" and parseInt throws NumberFormatException, which createOrder reports as "close".
        miBuyInfo.setAmount(Integer.parseInt(subZeroAndDot(payInfo.getAmount())));
        Bundle mBundle = new Bundle();
        // These four come from the last setExtData call and are null if it never ran; the level,
        // role name and id come from payInfo.
        mBundle.putString("balance",mbalance);
        mBundle.putString("vip",mvip);
        mBundle.putString("lv",payInfo.getRolelevel());
        mBundle.putString("partyName",mpartyName);
        mBundle.putString("roleName",payInfo.getRolename());
        mBundle.putString("roleId", payInfo.getRoleid());
        mBundle.putString("serverName", mzoneName);
        miBuyInfo.setExtraInfo(mBundle);
        // The pay callback is the last step of createOrder's chain; the listener gets "close" once
        // the Xiaomi pay screen finishes.
        MiCommplatform.getInstance().miUniPay(activity, miBuyInfo, new OnPayProcessListener() {
            // 无论返回哪种结果码，都通知支付界面已关闭
            @Override
            public void finishPayProcess(int code) {
                Log.i("kk", "close");
                switch (code) {
                    case 0:
                        listener.onSuccess("close");
                        break;
                    case -18003:
                        listener.onSuccess("close");
                        break;
                    case -18004:
                        listener.onSuccess("close");
                        break;
                    case -18006:
                        listener.onSuccess("close");
                        break;
                    default:
                        listener.onSuccess("close");
                        break;
                }
            }
        });
    }

    public static String subZeroAndDot(String s) {
        // Trailing zeros go only when a dot appears after the first character: "6.50" becomes
        // "6.5", "6.00" becomes "6." then "6", while "100" and ".50" stay unchanged.
        if (s.indexOf(".") > 0) {
            // Anchored at the end, the reluctant 0+? still spans every trailing zero, because the
            // match must reach $.
            s = s.replaceAll("0+?$", "");
            s = s.replaceAll("[.]$", "");
        }
        return s;
    }

    private static void turnToIntent(Activity context, String valid) {
        // An empty or null "valid" skips the page. Otherwise SdkConfig.userInfoOpened is set and
        // KyUserinfoActivity opens with the value as "url".
        if (TextUtils.isEmpty(valid))
            return;
        SdkConfig.userInfoOpened = true;
        Intent intent = new Intent();
        // SINGLE_TOP keeps a second copy from being stacked if the page is already on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("url", valid);
        intent.setClass(context, KyUserinfoActivity.class);
        context.startActivity(intent);
    }
}
