/*
 * Order-creation reply from JsonParser.parsePaymentParams. result and msg come from the top level;
 * the payment URL, payself value and order id come from the data keys purl, payself and orderid.
 * Each string is empty when its key is missing.
 */
package com.dalnevex.model;

public class PaymentParams {
    private boolean result;
    private String msg;
    private String payUrl;
    private String paySelf;
    private String orderId;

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

    public String getPayUrl() {
        return payUrl;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    public String getPaySelf() {
        return paySelf;
    }

    public void setPaySelf(String paySelf) {
        this.paySelf = paySelf;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
