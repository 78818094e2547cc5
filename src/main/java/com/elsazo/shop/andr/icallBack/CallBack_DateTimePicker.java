/*
 * Single-method callback that receives a date value as a String.
 */
package com.elsazo.shop.andr.icallBack;

public interface CallBack_DateTimePicker {
	public void postExec(String date);
}
