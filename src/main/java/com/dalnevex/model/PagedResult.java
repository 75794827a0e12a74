/*
 * Reply to the payment-method and balance request, built by JsonParser.parsePagedResult. payList
 * holds one WeightedName per paylist entry in server order and is an empty list, not null, when
 * the reply has none. The balance stays as text.
 */
package com.dalnevex.model;

import java.util.List;

public class PagedResult {
    private boolean result;
    private String msg;
    private String balance;
    private List<WeightedName> payList;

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

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public List<WeightedName> getPayList() {
        return payList;
    }

    public void setPayList(List<WeightedName> payList) {
        this.payList = payList;
    }
}
