package com.elsazo.shop.andr.commom;

/**
 * Receives a short error label: "onFailure", "JSONException" or "FileNotFoundException".
 */
public interface INetCallBack_Error {
	public void postExec(String stringError); 
}
