/*
 * Turns category JSON into Category3_Info objects and mirrors them in a local table through
 * DbHelper. load maps one object, getList applies it to each array element, setToAppDB writes one
 * record, getListFromAppDB reads every stored row by descending id, and cleanToAppDB empties the
 * table. The single instance is created lazily and keeps no state of its own.
 */
package com.elsazo.shop.andr.data;

import com.elsazo.shop.andr.commom.JsonUtil;
import com.elsazo.shop.andr.model.Category3_Info;
import com.torsadex.db.DbHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Category3_DataManager {
	private static Category3_DataManager um = null;

	public static Category3_DataManager getInstanct() {
		if(um==null){
			um = new Category3_DataManager();
		}
		return um;
	}
	
	private Category3_DataManager(){
	}
	
	public Category3_Info load(JSONObject json) {
		Category3_Info info = new Category3_Info();
		info.setCategory1_id(JsonUtil.getInstance().getLong(json, "category1_id", -1));
		info.setCategory1_name(JsonUtil.getInstance().getString(json, "category1_name", ""));
		info.setCategory2_id(JsonUtil.getInstance().getLong(json, "category2_id", -1));
		info.setCategory2_name(JsonUtil.getInstance().getString(json, "category2_name", ""));
		info.setProduct_all_count(JsonUtil.getInstance().getInt(json, "all_count", 0));
		info.setSort(JsonUtil.getInstance().getInt(json, "sort", -1));
		info.setProduct_online_count(JsonUtil.getInstance().getInt(json, "online_count", 0));
		return info;
	}
	
	/**
	 * A non-JSONArray argument makes the cast throw; elements failing with JSONException are
	 * printed and skipped.
	 */
	public List<Category3_Info> getList(Object json) {
		List<Category3_Info> category3_Infos = new ArrayList<Category3_Info>();
		JSONArray jsonArray = (JSONArray)json;
		for (int i = 0; i < jsonArray.length(); i++) {
			try{
				JSONObject json_say = (JSONObject)jsonArray.get(i);
				Category3_Info ai = load(json_say);
				category3_Infos.add(ai);
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
		return category3_Infos;
	}

	public void setToAppDB(Category3_Info info) {
		// A category read from the server has no local id yet, so the update changes nothing and
		// the row is inserted.
		List<Category3_Info> infos= getListFromAppDB();		
		// The full table is loaded only to test whether it is empty; a null or empty result means
		// a direct insert with no update attempt.
		if(infos==null||infos.size()==0){
			DbHelper.getInstance().save(info);
		}else if(DbHelper.getInstance().update(info)==0){
			// not stored yet
			DbHelper.getInstance().save(info);
		}
	}
	
	public List<Category3_Info> getListFromAppDB() {
		// The condition 1=1 filters out nothing, so every row is returned, sorted by id
		// descending.
		String strWhere = " 1=1 ";
		List<Category3_Info> infos = (List<Category3_Info>) DbHelper.getInstance().findList(Category3_Info.class, strWhere, "id desc");
		return infos;
	}
	
	public void cleanToAppDB(){
		DbHelper.getInstance().deleteAll(Category3_Info.class);
	}
}
