/*
 * Callback with one postExec method taking no arguments and returning nothing.
 */
package com.elsazo.shop.andr.icallBack;

public interface ICallBack_Other {
	public void postExec();
}
