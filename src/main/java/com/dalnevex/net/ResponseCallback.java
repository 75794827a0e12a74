/*
 * Outcome of an asynchronous request; HttpRequest calls one of these on the main thread, with T as
 * String.
 */
package com.dalnevex.net;

public interface ResponseCallback<T> {
	public void onResponse(T response);

	public void onFailure(int code, String msg);
}
