/*
 * Keeps the purchase fields set on it only to print them as one line, with extras sorted by key.
 */
package com.xiaomi.gamecenter.sdk.entry;

import android.os.Bundle;

/**
 * Stand-in for the Xiaomi game-centre SDK's purchase request: what the game asks the channel to bill.
 */
public class MiBuyInfo {
    private String cpOrderId;
    private String cpUserInfo;
    private int amount;
    private Bundle extraInfo;

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setCpUserInfo(String cpUserInfo) {
        this.cpUserInfo = cpUserInfo;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setExtraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }

    @Override
    public String toString() {
        StringBuilder extra = new StringBuilder();
        if (extraInfo != null) {
            for (String key : new java.util.TreeSet<String>(extraInfo.keySet())) {
                extra.append(' ').append(key).append('=').append(extraInfo.getString(key));
            }
        }
        return "cpOrderId=" + cpOrderId + " cpUserInfo=" + cpUserInfo + " amount=" + amount + extra;
    }
}
