/*
 * Same shape as ICallBack_Other: a single no-argument void postExec.
 */
package com.elsazo.shop.andr.icallBack;

public interface ICallBack_Return {
	public void postExec();
}
