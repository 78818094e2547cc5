/*
 * Maps daily balance list JSON into Balance_List_Info objects: getList walks an array and hands
 * each element to load, using one lazily created instance.
 */
package com.elsazo.shop.andr.data;

import com.elsazo.shop.andr.commom.JsonUtil;
import com.elsazo.shop.andr.model.Balance_List_Info;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Balance_List_DataManager {
	private static Balance_List_DataManager um = null;

	public static Balance_List_DataManager getInstanct() {
		if(um==null){
			um = new Balance_List_DataManager();
		}
		return um;
	}
	
	private Balance_List_DataManager(){
	}
	
	public Balance_List_Info load(JSONObject json) {
		Balance_List_Info data = new Balance_List_Info();
		data.setId(JsonUtil.getInstance().getLong(json, "id", -1));
		// Both the record id and the list id come from the same id key with the same fallback, so
		// they always hold the same value.
		data.setBalance_List_id(JsonUtil.getInstance().getLong(json, "id", -1));
		data.setToday(JsonUtil.getInstance().getString(json, "today", ""));
		data.setSo_quantity(JsonUtil.getInstance().getInt(json, "so_quantity", 0));
		data.setProduct_quantity(JsonUtil.getInstance().getInt(json, "product_quantity", 0));
		data.setTotal_price(JsonUtil.getInstance().getDouble(json, "total_price", 0));
		return data;
	}
	
	/**
	 * The argument must be a JSONArray or the cast throws; an element that fails with
	 * JSONException is printed and left out, and an empty array yields an empty list.
	 */
	public List<Balance_List_Info> getList(Object json) {
		List<Balance_List_Info> Infos = new ArrayList<Balance_List_Info>();
		JSONArray jsonArray = (JSONArray)json;
		for (int i = 0; i < jsonArray.length(); i++) {
			try{
				JSONObject json_say = (JSONObject)jsonArray.get(i);
				Balance_List_Info ai = load(json_say);
				Infos.add(ai);
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
		return Infos;
	}
	
}
