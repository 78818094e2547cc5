package com.elsazo.shop.andr.commom;

/**
 * Receives a short error label: "onFailure" or "JSONException".
 */
public interface INetCallBack_Error {
	public void postExec(String stringError); 
}
