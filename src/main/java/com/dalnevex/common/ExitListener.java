/*
 * Exit-dialog callback: fail on cancel, ExitSuccess when KYApi's handler gets code 11 or 20.
 */
package com.dalnevex.common;

/**
 *退出回调借口
 */
public interface ExitListener {
	public void fail(String errorMsg);
	public void ExitSuccess(String result);
}
