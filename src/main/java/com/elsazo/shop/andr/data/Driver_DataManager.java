/*
 * Converts deliverer JSON into Deliver_Info objects and stores them in a local table via DbHelper.
 * getList calls load on each array element, setToAppDB saves or updates one record,
 * getListFromAppDB reads all rows, and cleanToAppDB deletes them all. One lazily built instance is
 * shared by all callers.
 */
package com.elsazo.shop.andr.data;

import com.elsazo.shop.andr.commom.JsonUtil;
import com.elsazo.shop.andr.model.Deliver_Info;
import com.torsadex.db.DbHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Driver_DataManager {
	private static Driver_DataManager um = null;

	public static Driver_DataManager getInstanct() {
		if(um==null){
			um = new Driver_DataManager();
		}
		return um;
	}
	
	private Driver_DataManager(){
	}
	
	public Deliver_Info load(JSONObject json) {
		Deliver_Info info = new Deliver_Info();
		info.setId(JsonUtil.getInstance().getLong(json, "id", -1));
		// The record id and deliverer id are both read from the id key with the same fallback, so
		// they always match.
		info.setDeliver_id(JsonUtil.getInstance().getLong(json, "id", -1));
		info.setShop_id(JsonUtil.getInstance().getLong(json, "shop_id", -1));
		info.setName(JsonUtil.getInstance().getString(json, "name", ""));
		info.setMobile(JsonUtil.getInstance().getString(json, "mobile", ""));
		info.setStatus(JsonUtil.getInstance().getInt(json, "status", -1));
		info.setIs_default(JsonUtil.getInstance().getInt(json, "is_default", -1));
		info.setCreate_at(JsonUtil.getInstance().getDate(json,"create_at"));
		info.setUpdate_at(JsonUtil.getInstance().getDate(json,"update_at"));
		return info;
	}
	
	/**
	 * Needs a JSONArray or the cast throws; a JSONException on one element prints it and skips
	 * that element, so the rest are still read.
	 */
	public List<Deliver_Info> getList(Object json) {
		List<Deliver_Info> deliver_Infos = new ArrayList<Deliver_Info>();
		JSONArray jsonArray = (JSONArray)json;
		for (int i = 0; i < jsonArray.length(); i++) {
			try{
				JSONObject json_say = (JSONObject)jsonArray.get(i);
				Deliver_Info ai = load(json_say);
				deliver_Infos.add(ai);
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
		return deliver_Infos;
	}

	public void setToAppDB(Deliver_Info info) {
		// Update is tried whenever any deliverer row exists; a record whose id is not stored yet is
		// inserted.
		List<Deliver_Info> infos= getListFromAppDB();		
		// A null or empty table skips the update attempt and inserts directly.
		if(infos==null||infos.size()==0){
			DbHelper.getInstance().save(info);
		}else if(DbHelper.getInstance().update(info)==0){
			// not stored yet
			DbHelper.getInstance().save(info);
		}
	}
	
	public List<Deliver_Info> getListFromAppDB() {
		// 1=1 matches every row; results come back ordered by id descending.
		String strWhere = " 1=1 ";
		List<Deliver_Info> infos = (List<Deliver_Info>) DbHelper.getInstance().findList(Deliver_Info.class, strWhere, "id desc");
		return infos;
	}
	
	public void cleanToAppDB(){
		DbHelper.getInstance().deleteAll(Deliver_Info.class);
	}
}
