/*
 * Real-name query reply: flag and url come from the data object and msg from the top level;
 * parseSetting copies no top-level result into it.
 */
package com.dalnevex.model;

public class Setting {
    private boolean flag;
    private String url;
    private String msg;

    public boolean getFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
