/*
 * Holds the context given at construction and declares no methods of its own.
 */
package com.dalnevex.utils;

import android.content.Context;

/**
 * 网页中以 AndroidWebView 调用的对象
 */
public class JsInterface {
    private Context context;

    public JsInterface(Context context) {
        this.context = context;
    }
}
