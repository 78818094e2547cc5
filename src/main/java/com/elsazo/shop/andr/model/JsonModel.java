/*
 * Holds a parsed reply: a result code, message and error text, plus three payloads (data,
 * dataReserve1 and dataReserve2) kept as raw Objects. convert2Obj fills it from a JSONObject, and
 * callers then cast each payload to a JSONObject, a JSONArray or a simple value as needed.
 */
package com.elsazo.shop.andr.model;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonModel {
	private Integer _resultCode;
	private String _message;
	private String _error;
	private Object _data;
	private Object _dataReserve1;
	private Object _dataReserve2;
	
	
	
	public Object get_dataReserve2() {
		return _dataReserve2;
	}



	public void set_dataReserve2(Object _dataReserve) {
		this._dataReserve2 = _dataReserve;
	}



	public Object get_dataReserve1() {
		return _dataReserve1;
	}



	public void set_dataReserve1(Object _dataReserve) {
		this._dataReserve1 = _dataReserve;
	}



	public Integer get_resultCode() {
		return _resultCode;
	}



	/**
	 * Takes a primitive int, while get_resultCode returns an Integer that stays null until this is
	 * called.
	 */
	public void set_resultCode(int _resultCode) {
		this._resultCode = _resultCode;
	}



	public String get_message() {
		return _message;
	}



	public void set_message(String _message) {
		this._message = _message;
	}



	public String get_error() {
		return _error;
	}



	public void set_error(String _error) {
		this._error = _error;
	}



	public Object get_data() {
		return _data;
	}



	public void set_data(Object _data) {
		this._data = _data;
	}



	/**
	 * Copies only keys that are present and not JSON null, since isNull is true for both; absent
	 * keys leave earlier values in place. getInt and getString throw JSONException when a value
	 * can't be converted.
	 */
	public void convert2Obj(JSONObject json) throws JSONException{
		if(!json.isNull("resultCode"))
			this.set_resultCode(json.getInt("resultCode"));
		if(!json.isNull("message"))
			this.set_message(json.getString("message"));
		if(!json.isNull("error"))
			this.set_error(json.getString("error"));
		if(!json.isNull("data"))
			this.set_data(json.get("data"));
		if(!json.isNull("dataReserve1"))
			this.set_dataReserve1(json.get("dataReserve1"));
		if(!json.isNull("dataReserve2"))
			this.set_dataReserve2(json.get("dataReserve2"));
	}
}
