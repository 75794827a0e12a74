/*
 * Unity host activity that bridges game calls to the KYApi SDK: each lifecycle callback runs the
 * superclass first, then forwards to KYApi, and public methods cover init, login, role reporting,
 * payment, account switching and exit. onCreate stores the activity statically for GetInstance.
 * initSdk chains into login on success, and the three role methods parse JSON and share
 * setExtraData. Results return only through the IActivityListener given to setActivityListener, so
 * set it before initSdk or pay, or their callbacks are dropped.
 */
package com.example.dalnevex;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.dalnevex.common.ApiListenerInfo;
import com.dalnevex.common.ExitListener;
import com.dalnevex.common.InitListener;
import com.dalnevex.common.KYApi;
import com.dalnevex.common.UserApiListenerInfo;
import com.dalnevex.model.LoginMessageinfo;
import com.dalnevex.model.PaymentInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends UnityPlayerActivity {
    /**
     * Scene ids passed as sceneId to KYApi.setExtData.
     */
    private static final String ENTER_SERVER = "enterServer";
    private static final String CREATE_ROLE = "createRole";
    private static final String LEVEL_UP = "levelUp";
    private static final String SDK_LOG_TAG = "ky_sdk";

    /**
     * Last activity to run onCreate; stays null until the first onCreate, and a recreated activity
     * replaces it.
     */
    private static MainActivity instance;
    /**
     * Receives login and recharge results; login and pay check it for null and silently skip
     * reporting when it has not been set.
     */
    private IActivityListener activityListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each lifecycle override in this class calls the superclass first and then hands the same
        // event to KYApi.
        KYApi.onCreate(this);

        // Assigned after KYApi.onCreate, so GetInstance returns null to anything running before
        // this point.
        instance = MainActivity.this;

        Log.i(SDK_LOG_TAG, "on create event");
    }


    /**
     * Static accessor for code that holds no reference to the activity; returns null before any
     * onCreate.
     */
    public static MainActivity GetInstance() {
        return instance;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        KYApi.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        KYApi.onDestroy(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        KYApi.onPause(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        KYApi.onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        KYApi.onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        KYApi.onStop(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the intent is forwarded here, unlike the other hooks, which also pass the activity.
        KYApi.onNewIntent(intent);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    //
    // 初始化sdk
    //
    ////////////////////////////////////////////////////////////////////////////////////////////////////
    public void initSdk(final int _appId, final String _appKey) {
        // The id and key are final so the success callback can pass them on to login; a failed
        // init is only logged and nothing reaches activityListener.
        KYApi.initInterface(this, _appId, _appKey, new InitListener() {
            // Sdk初始化完成
            @Override
            public void Success(String _msg) {
                Log.i(SDK_LOG_TAG, "初始化成功 msg:" + _msg);

                // 初始化完成后调用sdk登录
                login(_appId, _appKey);
            }

            @Override
            public void fail(String message) {
                Log.i(SDK_LOG_TAG, "初始化失败");
            }
        });
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    //
    // sdk登录
    /////////////////////////////////////////////////////////////////////////////////////////////////////
    public void login(final int _appId, final String _appKey) {
        Log.i(SDK_LOG_TAG, "调用sdk登录接口 app id = " + _appId);

        KYApi.login(this, _appId, _appKey, new ApiListenerInfo() {
            // 登录回调
            @Override
            public void onSuccess(Object arg) {
                // A null argument is ignored, so activityListener hears nothing for that login.
                if (arg != null) {
                    // The argument is assumed to be a LoginMessageinfo.
                    LoginMessageinfo messageinfo = (LoginMessageinfo) arg;
                    String result = messageinfo.getResult();
                    String msg = messageinfo.getMsg();
                    String time = messageinfo.getTime();
                    String uid = messageinfo.getUid();

                    Log.i(SDK_LOG_TAG, "登录结果:" + result + "|msg" + msg + "|time" + time + "|uid" + uid);

                    // Only the uid is forwarded, wrapped as JSON: uid "123" becomes {"uid":"123"};
                    // result, msg and time are only logged.
                    JSONObject dataJSONObject = new JSONObject();
                    try
                    {
                        dataJSONObject.put("uid", uid);

                        // isSuccess is always true on this path; the result field is not
                        // forwarded.
                        if(activityListener != null)
                            activityListener.onLoginFinish(true, dataJSONObject.toString());
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    //
    // 注销
    //
    ////////////////////////////////////////////////////////////////////////////////////////////////////
    public void logout() {
        // Nothing is logged out here: it only registers a KYApi user listener whose onLogout shows
        // a long toast of the argument's text followed by the switch-account label.
        KYApi.setUserListener(new UserApiListenerInfo() {
            @Override
            public void onLogout(Object arg) {
                Toast.makeText(MainActivity.this, arg.toString() + "切换账号", Toast.LENGTH_LONG).show();
            }
        });
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    //
    // 切换
    //
    ////////////////////////////////////////////////////////////////////////////////////////////////////
    public void switchAccount() {
        // Forwards to KYApi with no activity or listener argument.
        KYApi.switchAccount();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    //
    // 进入区域
    //
    ////////////////////////////////////////////////////////////////////////////////////////////////////
    public void enterServer(String _jsonContent) {
        try {
            // Malformed JSON is caught below and logged, so no scene data is sent for this call;
            // the field checks happen in setExtraData.
            setExtraData(ENTER_SERVER, new JSONObject(_jsonContent));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    //
    // 创建角色
    //
    ////////////////////////////////////////////////////////////////////////////////////////////////////
    public void createRole(String _jsonContent) {
        try {
            // Same flow as enterServer, reported under the createRole scene id.
            setExtraData(CREATE_ROLE, new JSONObject(_jsonContent));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    //
    // 角色升级
    //
    ////////////////////////////////////////////////////////////////////////////////////////////////////
    public void roleLevelUp(String _jsonContent) {
        try {
            // Same flow as enterServer, reported under the levelUp scene id.
            setExtraData(LEVEL_UP, new JSONObject(_jsonContent));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    //
    // 提交数据接口
    //
    ////////////////////////////////////////////////////////////////////////////////////////////////////
    private void setExtraData(String _sceneId, JSONObject _jsonObject) {
        try {
            // All ten keys must be present: role_id, role_name, role_level, zone_id, zone_name,
            // gold, vip, party_name, role_create_time, role_level_time, passed in that order. If
            // one is missing, getString throws and the whole call is skipped, so partial data is
            // never sent. Android's JSONObject coerces values to strings, so a role_level of 12 is
            // sent as "12".
            KYApi.setExtData(MainActivity.this, _sceneId, _jsonObject.getString("role_id"),
                    _jsonObject.getString("role_name"), _jsonObject.getString("role_level"), _jsonObject.getString("zone_id"),
                    _jsonObject.getString("zone_name"), _jsonObject.getString("gold"), _jsonObject.getString("vip"),
                    _jsonObject.getString("party_name"), _jsonObject.getString("role_create_time"), _jsonObject.getString("role_level_time"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    //
    // 退出
    //
    ////////////////////////////////////////////////////////////////////////////////////////////////////
    public void exit() {
        KYApi.exit(this, new ExitListener() {
            @Override
            public void ExitSuccess(String message) {
                // A successful SDK exit ends the whole process with System.exit(0); the fail
                // callback below does nothing, so the game keeps running.
                System.exit(0);
            }

            @Override
            public void fail(String message) {
            }
        });
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    //
    // 支付
    //
    ////////////////////////////////////////////////////////////////////////////////////////////////////
    public void pay(final int _appId, final String _key, String _jsonContent) {
        try {
            // Eleven keys are required: agent, bill_no, amount, subject, extra_info, uid, test,
            // role_id, role_name, role_level, server_id. A missing key or malformed JSON lands in
            // the catch below, so no payment starts and sdkRechargeFinish is never called.
            JSONObject jsonObject = new JSONObject(_jsonContent);
            final String agent = jsonObject.getString("agent");
            final String bill_no = jsonObject.getString("bill_no");
            final String amount = jsonObject.getString("amount");
            final String subject = jsonObject.getString("subject");
            final String extra_info = jsonObject.getString("extra_info");

            // uid 必须存在，但支付信息中不使用
            jsonObject.getString("uid");
            // test is read as a string and handed to setIstest unchanged.
            String isTest = jsonObject.getString("test");

            String role_id = jsonObject.getString("role_id");
            String role_name = jsonObject.getString("role_name");
            String role_level = jsonObject.getString("role_level");
            // Payment reads server_id, whereas the role reports in setExtraData read zone_id.
            String server_id = jsonObject.getString("server_id");
            Log.i(SDK_LOG_TAG, "agent:" + agent + "|bill_no" + bill_no + "|amount" + amount + "|subject" + subject + "|extra_info" + extra_info +
                    "|isTest =" + isTest + "|role_id =" + role_id + "|role_name =" + role_name + "|role_level =" + role_level + "|server_id =" + server_id);

            // 组装充值接口所需要的参数
            PaymentInfo paymentInfo = new PaymentInfo();
            // App id and key come from the method arguments, not from the JSON.
            paymentInfo.setAppid(_appId);
            paymentInfo.setAppKey(_key);
            paymentInfo.setAgent(agent);
            paymentInfo.setBillno(bill_no);
            paymentInfo.setAmount(amount);
            paymentInfo.setSubject(subject);
            paymentInfo.setExtrainfo(extra_info);
            paymentInfo.setUid("");
            paymentInfo.setIstest(isTest);
            paymentInfo.setRoleid(role_id);
            paymentInfo.setRolename(role_name);
            paymentInfo.setRolelevel(role_level);
            paymentInfo.setServerid(server_id);
            Log.i(SDK_LOG_TAG, "调用sdk的充值接口");

            // 调用SDK的充值接口
            KYApi.payment(this, paymentInfo, new ApiListenerInfo() {
                @Override
                public void onSuccess(Object arg0) {
                    Log.i(SDK_LOG_TAG, "充值界面关闭");
                    if (activityListener != null) {
                        activityListener.sdkRechargeFinish(bill_no);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    //
    // 设置监听接口，用以和cp sdk桥接通信
    //
    ////////////////////////////////////////////////////////////////////////////////////////////////////
    public void setActivityListener(IActivityListener _activityListener) {
        // Replaces any earlier listener; it only has to be set before the login or pay callbacks
        // fire, since they read this field when they run, not when they are registered.
        activityListener = _activityListener;
        Log.i(SDK_LOG_TAG, "接收到监听对象" + activityListener.toString());
    }
}
