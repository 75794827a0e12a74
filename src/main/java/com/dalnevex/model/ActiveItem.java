/*
 * Holds the result flag and message of the logout reply read by JsonParser.parseActiveItem; it has
 * no other fields.
 */
package com.dalnevex.model;

public class ActiveItem {
    private boolean result;
    private String msg;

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
}
