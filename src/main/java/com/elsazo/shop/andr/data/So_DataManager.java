/*
 * Turns order JSON into So_Info objects with their So_Item_Info lines, and keeps orders in a local
 * database through DbHelper. get_SoList walks a JSONArray and calls load_So for each element.
 * load_So reads the order fields and hands the "soItems" value to get_Item_List, which calls
 * load_So_Item for each line. Every field is read through JsonUtil with a fallback: -1 for ids,
 * codes and most amounts, 0.0 for discount and coupon amounts, and an empty string for text. One
 * lazily created instance is shared, and it holds no other state.
 */
package com.elsazo.shop.andr.data;

import com.elsazo.shop.andr.commom.JsonUtil;
import com.elsazo.shop.andr.model.So_Info;
import com.elsazo.shop.andr.model.So_Item_Info;
import com.torsadex.db.DbHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class So_DataManager {
	/**
	 * Shared instance; it stays null until the first getInstanct call creates it.
	 */
	private static So_DataManager um = null;

	public static So_DataManager getInstanct() {
		if (null == um) { um = new So_DataManager(); }
		return um;
	}

	/**
	 * Private, so getInstanct is the only way to obtain an instance.
	 */
	private So_DataManager() {
	}
	
	public  So_Info load_So(JSONObject rjson){
		So_Info info = new So_Info();
		// The JSON "id" fills both id and so_id, so the two always hold the same value, or the -1
		// fallback.
		info.setId(JsonUtil.getInstance().getLong(rjson, "id", -1L));
		info.setSo_id(JsonUtil.getInstance().getLong(rjson, "id", -1L));
		info.setUser_id(JsonUtil.getInstance().getLong(rjson, "user_id", -1L));
		info.setUser_name(JsonUtil.getInstance().getString(rjson, "user_name", ""));
		info.setAddress_id(JsonUtil.getInstance().getInt(rjson, "address_id", -1));
		info.setRegion_id(JsonUtil.getInstance().getInt(rjson, "region_id", -1));
		info.setCity_id(JsonUtil.getInstance().getInt(rjson, "city_id", -1));
		info.setProvince_id(JsonUtil.getInstance().getInt(rjson, "province_id", -1));
		info.setAddress_name(JsonUtil.getInstance().getString(rjson, "address_name", ""));
		info.setAddress_detail(JsonUtil.getInstance().getString(rjson, "address_detail", ""));
		info.setTotal_price(JsonUtil.getInstance().getDouble(rjson, "total_price", -1.0));
		// Discount and coupon amounts fall back to 0.0, unlike the -1.0 used for the other
		// amounts.
		info.setDiscount_amount(JsonUtil.getInstance().getDouble(rjson, "discount_amount", 0.0));
		info.setBalance_price(JsonUtil.getInstance().getDouble(rjson, "balance_price", -1.0));
		info.setCoupon_no_id(JsonUtil.getInstance().getLong(rjson, "coupon_no_id", -1L));
		info.setCoupon_no(JsonUtil.getInstance().getString(rjson, "coupon_no", ""));
		info.setCoupon_amount(JsonUtil.getInstance().getDouble(rjson, "coupon_amount", 0.0));
		info.setStatus(JsonUtil.getInstance().getInt(rjson, "status", -1));
		info.setFreight(JsonUtil.getInstance().getDouble(rjson, "freight", -1.0));
		// Order dates use the keys create_at and update_at, while load_So_Item reads created_at
		// and updated_at; no fallback is passed for either.
		info.setCreate_at(JsonUtil.getInstance().getDate(rjson, "create_at"));
		info.setUpdate_at(JsonUtil.getInstance().getDate(rjson, "update_at"));
		info.setSo_number(JsonUtil.getInstance().getString(rjson, "so_number", ""));
		info.setSo_note(JsonUtil.getInstance().getString(rjson, "so_note", ""));
		info.setPayment(JsonUtil.getInstance().getInt(rjson, "payment", -1));
		info.setShop_id(JsonUtil.getInstance().getLong(rjson, "shop_id", -1L));
		info.setReceiver(JsonUtil.getInstance().getString(rjson, "receiver", ""));
		info.setReceiver_phone(JsonUtil.getInstance().getLong(rjson, "receiver_phone", -1L));
		info.setExpress_id(JsonUtil.getInstance().getLong(rjson, "express_id", -1L));
		info.setExpress_mobile(JsonUtil.getInstance().getLong(rjson, "express_mobile", -1L));
		info.setExpress_name(JsonUtil.getInstance().getString(rjson, "express_name", ""));
		info.setCode(JsonUtil.getInstance().getString(rjson, "code", ""));
		info.setRefuse_reason(JsonUtil.getInstance().getString(rjson, "refuse_reason", ""));
		// rjson.get throws JSONException when "soItems" is missing; the catch then leaves so_items
		// null, so the order carries a null item list rather than an empty one.
		List<So_Item_Info> so_items = null;
		try {
			so_items = get_Item_List(rjson.get("soItems"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		info.setSoItems(so_items);
		return info;
	}
	/**
	 * Builds one order line; as in load_So, the JSON "id" fills both id and so_item_id.
	 */
	public  So_Item_Info load_So_Item(JSONObject rjson){
		So_Item_Info info = new So_Item_Info();
		info.setId(JsonUtil.getInstance().getLong(rjson, "id", -1L));
		info.setSo_item_id(JsonUtil.getInstance().getLong(rjson, "id", -1L));
		info.setProduct_id(JsonUtil.getInstance().getLong(rjson, "product_id", -1L));
		info.setProduct_name(JsonUtil.getInstance().getString(rjson, "product_name", ""));
		info.setOriginal_price(JsonUtil.getInstance().getDouble(rjson, "original_price", -1.0));
		info.setUnit_price(JsonUtil.getInstance().getDouble(rjson, "unit_price", -1.0));
		info.setNote(JsonUtil.getInstance().getString(rjson, "note", ""));
		info.setType(JsonUtil.getInstance().getInt(rjson, "type", -1));
		info.setQuantity(JsonUtil.getInstance().getInt(rjson, "quantity", -1));
		info.setSo_id(JsonUtil.getInstance().getLong(rjson, "so_id", -1L));
		info.setCreate_at(JsonUtil.getInstance().getDate(rjson, "created_at"));
		info.setUpdate_at(JsonUtil.getInstance().getDate(rjson, "updated_at"));
		info.setSn(JsonUtil.getInstance().getString(rjson, "sn", ""));
		// A non-empty sn is appended to the name in parentheses, e.g. name "Tea" with sn "A1"
		// becomes "Tea(A1)"; an empty sn leaves the name as read.
		if(!info.getSn().equals("")){
			info.setProduct_name(info.getProduct_name()+"("+info.getSn()+")");
		}
		return info;
	}
	
	/**
	 * Expects json to be a JSONArray of line objects; the list keeps array order, and an empty
	 * array yields an empty list.
	 */
	public List<So_Item_Info> get_Item_List( Object json){
		List<So_Item_Info> so_items = new ArrayList<So_Item_Info>();
		JSONArray jsonArray = (JSONArray) json;
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject json_say;
			try {
				json_say = (JSONObject) jsonArray.get(i);
				So_Item_Info ai = load_So_Item(json_say);
				so_items.add(ai);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return so_items;
	}
	

	/**
	 * Same walk as get_Item_List but for orders; each element goes through load_So, which also
	 * parses its nested items.
	 */
	public List<So_Info> get_SoList(Object json) {
		List<So_Info> so_Infos = new ArrayList<So_Info>();
		JSONArray jsonArray = (JSONArray) json;
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject json_so;
			try {
				json_so = (JSONObject) jsonArray.get(i);
				So_Info ai = load_So(json_so);
				so_Infos.add(ai);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return so_Infos;
	}

	
	 /**把订单保存到本地数据库：本地没有这个订单时新增，否则更新
	 * @param info
	 */
	public void setToAppDB(So_Info info) {

		// With no stored orders the record is saved at once; otherwise an update is tried first,
		// and a result of 0 means nothing was updated, so the order is saved as new.
		List<So_Info> infos=getListFromAppDB();
		if(infos==null||infos.size()==0){
			DbHelper.getInstance(). save(info);
		}
		else if(DbHelper.getInstance(). update(info)==0){
			// not stored yet
			DbHelper.getInstance(). save(info);
		}
	}
	 /**从本地数据库取出订单列表
	 * @return
	 */
	public List<So_Info> getListFromAppDB() {
		// " 1=1 " matches every row, so all stored orders come back, sorted by id descending.
		String strWhere=" 1=1 ";
		List<So_Info> infos = (List<So_Info>) DbHelper.getInstance().findList(So_Info.class, strWhere, "id desc");
		return infos;
	}
	public void cleanToAppDB() {

		// Removes every stored So_Info row, so the next setToAppDB call takes its empty-table
		// branch.
		DbHelper.getInstance().deleteAll(So_Info.class);
	}
}
