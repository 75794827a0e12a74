/*
 * Holds the SMS code reply built by JsonParser.parseAccount: the success flag and message from the
 * top level, and the token from the data object.
 */
package com.dalnevex.model;

public class Account {
    private boolean result;
    private String msg;
    private String token;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
