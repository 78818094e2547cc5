package com.elsazo.shop.andr.commom;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton with null-tolerant getters: a missing key or a JSON null returns the caller's default
 * instead of throwing.
 */
public final class JsonUtil {
	
	private static JsonUtil jsonUtil;
	
	public static synchronized JsonUtil getInstance(){
		if(jsonUtil==null){
			jsonUtil=new JsonUtil();
		}
		return jsonUtil;
	}
	
	/**
	 * 从JSONObject获取int类型 
	 * @param jsonObject jsonObject
	 * @param key key
	 * @param nullValue nullValue
	 * @return int
	 */
	public int getInt(JSONObject jsonObject,String key,int nullValue){
		
		int returnValue=nullValue;
		try {
			// isNull is true for both an absent key and a JSON null, so both fall through to the
			// default.
			if(!jsonObject.isNull(key)){
				if(jsonObject.has(key) && jsonObject.get(key)!=null){
					// A value that cannot be converted to int throws JSONException, which is
					// logged, and the default is returned.
					returnValue=jsonObject.getInt(key);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return returnValue;
	}
	/**
	 * 从JSONObject获取Double类型 
	 * @param jsonObject jsonObject
	 * @param key key
	 * @param nullValue nullValue
	 * @return Double
	 */
	public Double getDouble(JSONObject jsonObject,String key,double nullValue){
		
		Double returnValue=nullValue;
		try {
			if(!jsonObject.isNull(key)){
				if(jsonObject.has(key) && jsonObject.get(key)!=null){
					// Same fallback as getInt; the result is boxed but never null because it
					// starts from the default.
					returnValue=jsonObject.getDouble(key);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return returnValue;
	}

	/**
	 * 从JSONObject获取long类型 
	 * @param jsonObject jsonObject
	 * @param key key
	 * @param nullValue nullValue
	 * @return long
	 */
	public long getLong(JSONObject jsonObject,String key,long nullValue){
		long returnValue=nullValue;
		try {
			if(!jsonObject.isNull(key)){
				if(jsonObject.has(key) && jsonObject.get(key)!=null){
					// Same fallback as getInt; a non-numeric value returns the default.
					returnValue=jsonObject.getLong(key);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return returnValue;
	}
	/**
	 * 从JSONObject获取字符串类型
	 * @param jsonObject jsonObject
	 * @param key key
	 * @param nullValue nullValue
	 * @return String
	 */
	public String getString(JSONObject jsonObject,String key,String nullValue){
		String returnValue=nullValue;
		try {
			if(!jsonObject.isNull(key)){
				if(jsonObject.has(key) && jsonObject.get(key)!=null ){
					// Non-string values come back in their string form; the default is used only
					// for an absent key or a JSON null.
					returnValue=jsonObject.getString(key);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			LogTM.I("test","error"+key);
		}
		return returnValue;
	}
	/**
	 * 
	 * @param jsonObject jsonObject
	 * @param key key
	 * @return Date
	 */
	public Date getDate(JSONObject jsonObject,String key){
		// Returns null for a missing or empty value or one not matching "yyyy-MM-dd HH:mm:ss",
		// e.g. "2020-01-02 03:04:05".
		Date date=null;
		// A new formatter is made on each call because SimpleDateFormat is not thread-safe.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		if(!jsonObject.isNull(key)){
			try {
				String dateString=jsonObject.get(key).toString();
				if(!dateString.equals("")){
					try {
						date=sdf.parse(dateString);
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		return date;
	}
	
	/**
	 * 
	 * @param jsonObject jsonObject
	 * @param key key
	 * @return Date
	 */
	public Date getDateNoss(JSONObject jsonObject,String key){
		Date date=null;
		// Minute precision, e.g. "2020-01-02 03:04"; a string with seconds still parses because
		// parsing stops after the minutes.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		if(!jsonObject.isNull(key)){
			try {
				String dateString=jsonObject.get(key).toString();
				if(!dateString.equals("")){
					try {
						date=sdf.parse(dateString);
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		return date;
	}
	
}
