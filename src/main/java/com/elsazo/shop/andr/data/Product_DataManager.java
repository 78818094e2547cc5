/*
 * Reads product JSON into Product_Info objects and keeps copies in a local table through DbHelper.
 * load maps one object, getList maps an array by calling load per element, setToAppDB writes one
 * product, getListFromAppDB returns every stored row by descending id, and cleanToAppDB removes
 * them all. Numeric fields mostly fall back to -1, while inventory quantity falls back to 0; one
 * lazily made instance is shared.
 */
package com.elsazo.shop.andr.data;

import com.elsazo.shop.andr.commom.JsonUtil;
import com.elsazo.shop.andr.model.Product_Info;
import com.torsadex.db.DbHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Product_DataManager {
	private static Product_DataManager um = null;

	public static Product_DataManager getInstanct() {
		if(um==null){
			um = new Product_DataManager();
		}
		return um;
	}
	
	private Product_DataManager(){
	}
	
	public Product_Info load(JSONObject json) {
		Product_Info info = new Product_Info();
		// The record id is read from product_id rather than an id key, so it always equals the
		// product id set next.
		info.setId(JsonUtil.getInstance().getLong(json, "product_id", -1));
		info.setProduct_id(JsonUtil.getInstance().getLong(json, "product_id", -1));
		info.setCategory1_id(JsonUtil.getInstance().getLong(json, "category1_id", -1));
		info.setProduct_name(JsonUtil.getInstance().getString(json, "product_name", ""));
		info.setProduct_price(JsonUtil.getInstance().getDouble(json, "product_price", -1));
		info.setShop_price(JsonUtil.getInstance().getDouble(json, "shop_price", -1));
		info.setProduct_img(JsonUtil.getInstance().getString(json, "product_img", ""));
		info.setModel_name(JsonUtil.getInstance().getString(json, "model_name", ""));
		info.setModel_value(JsonUtil.getInstance().getString(json, "model_value", ""));
		info.setProduct_online(JsonUtil.getInstance().getInt(json, "product_online", -1));
		info.setShop_id(JsonUtil.getInstance().getLong(json, "shop_id", -1));
		info.setStatus(JsonUtil.getInstance().getInt(json, "status", -1));
		info.setInventory_qty(JsonUtil.getInstance().getInt(json, "inventory_qty", 0));
		info.setWeight_name(JsonUtil.getInstance().getString(json, "weight_name", ""));
		info.setWeight_value(JsonUtil.getInstance().getString(json, "weight_value", ""));
		return info;
	}
	
	/**
	 * Expects a JSONArray or the cast throws; an element failing with JSONException is printed and
	 * skipped, so one bad entry does not stop the rest.
	 */
	public List<Product_Info> getList(Object json) {
		List<Product_Info> Infos = new ArrayList<Product_Info>();
		JSONArray jsonArray = (JSONArray)json;
		for (int i = 0; i < jsonArray.length(); i++) {
			try{
				JSONObject json_say = (JSONObject)jsonArray.get(i);
				Product_Info ai = load(json_say);
				Infos.add(ai);
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
		return Infos;
	}

	public void setToAppDB(Product_Info info) {
		// Inserts when the table is empty or this product's row is not there; otherwise updates it.
		List<Product_Info> infos= getListFromAppDB();		
		// Reading the whole table here only answers whether any product is stored yet.
		if(infos==null||infos.size()==0){
			DbHelper.getInstance().save(info);
		}else if(DbHelper.getInstance().update(info)==0){
			// not stored yet
			DbHelper.getInstance().save(info);
		}
	}
	
	public List<Product_Info> getListFromAppDB() {
		// 1=1 filters nothing, so all rows are returned.
		String strWhere = " 1=1 ";
		List<Product_Info> infos = (List<Product_Info>) DbHelper.getInstance().findList(Product_Info.class, strWhere, "id desc");
		return infos;
	}
	
	public void cleanToAppDB(){
		DbHelper.getInstance().deleteAll(Product_Info.class);
	}
}
