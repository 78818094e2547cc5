/*
 * Maps order payment item JSON into Balance_SoPay_Item_Info objects; getList runs load on each
 * element of an array, and one lazily created instance serves every caller.
 */
package com.elsazo.shop.andr.data;

import com.elsazo.shop.andr.commom.JsonUtil;
import com.elsazo.shop.andr.model.Balance_SoPay_Item_Info;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Balance_SoPay_Item_DataManager {
	private static Balance_SoPay_Item_DataManager um = null;

	public static Balance_SoPay_Item_DataManager getInstanct() {
		if(um==null){
			um = new Balance_SoPay_Item_DataManager();
		}
		return um;
	}
	
	private Balance_SoPay_Item_DataManager(){
	}
	
	public Balance_SoPay_Item_Info load(JSONObject json) {
		Balance_SoPay_Item_Info data = new Balance_SoPay_Item_Info();
		data.setId(JsonUtil.getInstance().getLong(json, "id", -1));
		// The record id and item id are both read from the id key; so_id below falls back to 0,
		// unlike the -1 used for id.
		data.setItem_id(JsonUtil.getInstance().getLong(json, "id", -1));
		data.setFinish_at(JsonUtil.getInstance().getString(json, "finish_at", ""));
		data.setFreight(JsonUtil.getInstance().getDouble(json, "freight", 0));
		data.setSo_id(JsonUtil.getInstance().getLong(json, "so_id", 0));
		data.setTotal_price(JsonUtil.getInstance().getDouble(json, "total_price", 0));
		return data;
	}
	
	/**
	 * Expects a JSONArray, otherwise the cast throws; elements that fail with JSONException are
	 * printed and skipped rather than ending the loop.
	 */
	public List<Balance_SoPay_Item_Info> getList(Object json) {
		List<Balance_SoPay_Item_Info> Infos = new ArrayList<Balance_SoPay_Item_Info>();
		JSONArray jsonArray = (JSONArray)json;
		for (int i = 0; i < jsonArray.length(); i++) {
			try{
				JSONObject json_say = (JSONObject)jsonArray.get(i);
				Balance_SoPay_Item_Info ai = load(json_say);
				Infos.add(ai);
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
		return Infos;
	}
	
}
