/*
 * Flat holder for a login or registration reply as filled by JsonParser.parse: result and msg come
 * from the top level of the JSON, every other field from its data object. Each field is copied
 * with optString, so a key missing from the reply becomes an empty string rather than null. Values
 * such as time, valid, realName and ageLimit stay as text for the caller to interpret. The JSON
 * keys are lowercase forms of the field names, except recommendUrl, which is read from tuijianurl.
 * Nothing here validates or converts values.
 */
package com.dalnevex.model;

public class AppInfo {
    private boolean result;
    private String msg;
    private String uid;
    private String uname;
    private String password;
    private String gametoken;
    private String time;
    private String valid;
    private String authCode;
    private String sessionKey;
    /**
     * Read from the realname key as text; JsonParser does not turn it into a boolean.
     */
    private String realName;
    private String ageLimit;
    /**
     * time and timestamp come from two separate keys and are kept apart.
     */
    private String timestamp;
    private String userUrl;
    private String orderUrl;
    private String libaoUrl;
    private String serviceUrl;
    private String recommendUrl;
    /**
     * Read from gameurl; unlike the other URLs here, SdkConfig has no field of the same kind for
     * it.
     */
    private String gameUrl;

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

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getGametoken() {
        return gametoken;
    }

    public void setGametoken(String gametoken) {
        this.gametoken = gametoken;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getValid() {
        return valid;
    }

    public void setValid(String valid) {
        this.valid = valid;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getAgeLimit() {
        return ageLimit;
    }

    public void setAgeLimit(String ageLimit) {
        this.ageLimit = ageLimit;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getUserUrl() {
        return userUrl;
    }

    public void setUserUrl(String userUrl) {
        this.userUrl = userUrl;
    }

    public String getOrderUrl() {
        return orderUrl;
    }

    public void setOrderUrl(String orderUrl) {
        this.orderUrl = orderUrl;
    }

    public String getLibaoUrl() {
        return libaoUrl;
    }

    public void setLibaoUrl(String libaoUrl) {
        this.libaoUrl = libaoUrl;
    }

    public String getServiceUrl() {
        return serviceUrl;
    }

    public void setServiceUrl(String serviceUrl) {
        this.serviceUrl = serviceUrl;
    }

    public String getRecommendUrl() {
        return recommendUrl;
    }

    public void setRecommendUrl(String recommendUrl) {
        this.recommendUrl = recommendUrl;
    }

    public String getGameUrl() {
        return gameUrl;
    }

    public void setGameUrl(String gameUrl) {
        this.gameUrl = gameUrl;
    }
}
