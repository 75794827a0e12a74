/*
 * Receives login results and finished recharge bill numbers from MainActivity.
 */
package com.example.dalnevex;

interface IActivityListener {
    void onLoginFinish(boolean isSuccess, String uid);

    void sdkRechargeFinish(String billno);
}
