/*
 * Builds the logged-in shop's Shop_Info from JSON, stores it in a local table and keeps
 * KApplication.loginInfo pointing at the same object. setToAppDB saves and publishes the record,
 * getListFromAppDB reads the stored rows, and cleanToAppDB clears both the table and loginInfo
 * together. One lazily built instance serves every caller.
 */
package com.elsazo.shop.andr.data;

import com.elsazo.shop.andr.app.KApplication;
import com.elsazo.shop.andr.commom.JsonUtil;
import com.elsazo.shop.andr.model.Shop_Info;
import com.torsadex.db.DbHelper;

import java.util.List;

import org.json.JSONObject;

public class ShopDataManager {
	private static ShopDataManager um = null;

	public static ShopDataManager getInstanct() {
		if(um==null){
			um = new ShopDataManager();
		}
		return um;
	}
	
	private ShopDataManager(){
	}
	
	public Shop_Info load(JSONObject json) {
		Shop_Info info = new Shop_Info();
		info.setId(JsonUtil.getInstance().getLong(json, "id", -1));
		// Record id and shop id are both taken from the id key.
		info.setShop_id(JsonUtil.getInstance().getLong(json, "id", -1));
		info.setName(JsonUtil.getInstance().getString(json, "name", ""));
		info.setAddress_id(JsonUtil.getInstance().getInt(json, "address_id", -1));
		info.setAddress_name(JsonUtil.getInstance().getString(json, "address_name", ""));
		info.setAddress_detail(JsonUtil.getInstance().getString(json, "address_detail", ""));
		info.setContact_name(JsonUtil.getInstance().getString(json, "contact_name", ""));
		info.setContact_phone(JsonUtil.getInstance().getString(json, "contact_phone", ""));
		info.setComplain_phone(JsonUtil.getInstance().getString(json, "complain_phone", ""));
		info.setPayment(JsonUtil.getInstance().getInt(json, "payment", -1));
		info.setSend_fee(JsonUtil.getInstance().getDouble(json, "send_fee", -1));
		info.setFree_fee(JsonUtil.getInstance().getDouble(json, "free_fee", -1));
		info.setFreight(JsonUtil.getInstance().getDouble(json, "freight", -1));
		info.setOpen_start(JsonUtil.getInstance().getDate(json,"open_start"));
		info.setOpen_end(JsonUtil.getInstance().getDate(json,"open_end"));
		info.setSettlement(JsonUtil.getInstance().getInt(json, "settlement", -1));
		info.setCycle(JsonUtil.getInstance().getString(json, "cycle", ""));
		info.setLangitude(JsonUtil.getInstance().getDouble(json, "langitude", -1));
		info.setLatitude(JsonUtil.getInstance().getDouble(json, "latitude", -1));
		info.setCreate_at(JsonUtil.getInstance().getDate(json,"created_at"));
		info.setUpdate_at(JsonUtil.getInstance().getDate(json,"updated_at"));
		info.setLogin_name(JsonUtil.getInstance().getString(json, "login_name", ""));
		info.setAnycode(JsonUtil.getInstance().getString(json, "anycode", ""));
		info.setStatus(JsonUtil.getInstance().getInt(json, "status", -1));
		// The JSON key push_id fills the push user id field.
		info.setPush_user_id(JsonUtil.getInstance().getString(json, "push_id", ""));
		// ring is always set to 1, whatever the JSON holds.
		info.setRing(1);
		return info;
	}

	public void setToAppDB(Shop_Info info) {
		List<Shop_Info> userInfos= getListFromAppDB();		
		// With no stored row the shop is inserted; once any row exists the record is updated and
		// no insert follows, even if the update changes nothing.
		if(userInfos==null||userInfos.size()==0){
			DbHelper.getInstance().save(info);
		}else{
			DbHelper.getInstance().update(info);
		}
		// loginInfo is set after the write whichever branch ran, so it holds the object just
		// passed in.
		KApplication.loginInfo = info;
	}
	
	public List<Shop_Info> getListFromAppDB() {
		String strWhere = " 1=1 ";
		List<Shop_Info> infos = (List<Shop_Info>) DbHelper.getInstance().findList(Shop_Info.class, strWhere, "id desc");
		return infos;
	}
	
	public void cleanToAppDB(){
		DbHelper.getInstance().deleteAll(Shop_Info.class);
		// Clearing loginInfo alongside the table keeps the in-memory login in step with storage.
		KApplication.loginInfo = null;
	}
}
