/*
 * Callback with fail or Success messages that KYApi.initInterface passes to SdkInitializer.
 */
package com.dalnevex.common;

public interface InitListener {
	public void fail(String errorMsg);
	public void Success(String result);
}
