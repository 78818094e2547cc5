/*
 * Maps payment period JSON into Balance_SoPay_List_Info objects; getList applies load to each
 * array element through one lazily created instance.
 */
package com.elsazo.shop.andr.data;

import com.elsazo.shop.andr.commom.JsonUtil;
import com.elsazo.shop.andr.model.Balance_SoPay_List_Info;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Balance_SoPay_List_DataManager {
	private static Balance_SoPay_List_DataManager um = null;

	public static Balance_SoPay_List_DataManager getInstanct() {
		if(um==null){
			um = new Balance_SoPay_List_DataManager();
		}
		return um;
	}
	
	private Balance_SoPay_List_DataManager(){
	}
	
	public Balance_SoPay_List_Info load(JSONObject json) {
		Balance_SoPay_List_Info data = new Balance_SoPay_List_Info();
		data.setId(JsonUtil.getInstance().getLong(json, "id", -1));
		// The balance id is a copy of the record's own id key, not a separate key in the JSON.
		data.setBalance_id(JsonUtil.getInstance().getLong(json, "id", -1));
		// Start and end stay as strings here, unlike the date fields other managers read through
		// getDate.
		data.setStart_at(JsonUtil.getInstance().getString(json, "start_at", ""));
		data.setEnd_at(JsonUtil.getInstance().getString(json, "end_at", ""));
		data.setSo_count(JsonUtil.getInstance().getInt(json, "so_count", 0));
		data.setTotal_price(JsonUtil.getInstance().getDouble(json, "total_price", 0));
		return data;
	}
	
	/**
	 * Requires a JSONArray or the cast throws; an element failing with JSONException is printed
	 * and skipped, so the result may be shorter than the array.
	 */
	public List<Balance_SoPay_List_Info> getList(Object json) {
		List<Balance_SoPay_List_Info> Infos = new ArrayList<Balance_SoPay_List_Info>();
		JSONArray jsonArray = (JSONArray)json;
		for (int i = 0; i < jsonArray.length(); i++) {
			try{
				JSONObject json_say = (JSONObject)jsonArray.get(i);
				Balance_SoPay_List_Info ai = load(json_say);
				Infos.add(ai);
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
		return Infos;
	}
	
}
