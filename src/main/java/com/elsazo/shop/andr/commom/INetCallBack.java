/*
 * Receives the JsonModel that NetUtil parsed from a successful response.
 */
package com.elsazo.shop.andr.commom;

import com.elsazo.shop.andr.model.JsonModel;

public interface INetCallBack {
	public void postExec(JsonModel _JsonModel); 
}
