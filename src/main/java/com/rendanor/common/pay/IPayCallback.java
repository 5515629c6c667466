/*
 * Single-method callback that receives an integer payment result code.
 */
package com.rendanor.common.pay;

public interface IPayCallback {
	public void dealPayReuslt(int result);
}
