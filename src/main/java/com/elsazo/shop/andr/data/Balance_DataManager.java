/*
 * Converts balance summary JSON into Balance_Info objects: load maps one object and getList calls
 * load for each array element. Money fields fall back to 0 and ids to -1; one lazily created
 * instance serves all callers.
 */
package com.elsazo.shop.andr.data;

import com.elsazo.shop.andr.commom.JsonUtil;
import com.elsazo.shop.andr.model.Balance_Info;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Balance_DataManager {
	private static Balance_DataManager um = null;

	public static Balance_DataManager getInstanct() {
		if(um==null){
			um = new Balance_DataManager();
		}
		return um;
	}
	
	private Balance_DataManager(){
	}
	
	public Balance_Info load(JSONObject json) {
		Balance_Info data = new Balance_Info();
		data.setId(JsonUtil.getInstance().getLong(json, "id", -1));
		// The record's balance id is taken from the shop_id key, not from id.
		data.setBalance_id(JsonUtil.getInstance().getLong(json, "shop_id", -1));
		data.setDiscount_money(JsonUtil.getInstance().getDouble(json, "all_discount_amount", 0));
		data.setCoupon_money(JsonUtil.getInstance().getDouble(json, "all_coupon_amount", 0));
		data.setExpress_money(JsonUtil.getInstance().getDouble(json, "all_freight", 0));
		data.setPaymoney_offline(JsonUtil.getInstance().getDouble(json, "payment2_total_price", 0));
		data.setPaymoney_online(JsonUtil.getInstance().getDouble(json, "payment1_total_price", 0));
		data.setToday(JsonUtil.getInstance().getString(json, "today", ""));
		data.setBalance(JsonUtil.getInstance().getDouble(json, "all_balance_price", 0));
		data.setTotal(JsonUtil.getInstance().getDouble(json, "all_total_price", 0));
		return data;
	}
	
	/**
	 * json must be a JSONArray, else the cast throws; an element whose read fails with
	 * JSONException is printed and skipped, so the list may be shorter than the array, and an
	 * empty array gives an empty list.
	 */
	public List<Balance_Info> getList(Object json) {
		List<Balance_Info> Infos = new ArrayList<Balance_Info>();
		JSONArray jsonArray = (JSONArray)json;
		for (int i = 0; i < jsonArray.length(); i++) {
			try{
				JSONObject json_say = (JSONObject)jsonArray.get(i);
				Balance_Info ai = load(json_say);
				Infos.add(ai);
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
		return Infos;
	}
	
}
