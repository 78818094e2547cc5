/*
 * Builds an AppReleaseInfo from one release JSON object, reading each field through the shared
 * JsonUtil with a fallback for absent keys; one lazily created instance serves all callers and
 * holds no state besides itself.
 */
package com.elsazo.shop.andr.data;

import com.elsazo.shop.andr.commom.JsonUtil;
import com.elsazo.shop.andr.model.AppReleaseInfo;

import org.json.JSONObject;

public class AppReleaseDataManager {
	private static AppReleaseDataManager um = null;

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static AppReleaseDataManager getInstanct() {
		if(um==null){
			um = new AppReleaseDataManager();
		}
		return um;
	}
	
	private AppReleaseDataManager(){
	}
	
	public AppReleaseInfo loadAppRelease(JSONObject json) {
		AppReleaseInfo data = new AppReleaseInfo();
		data.setId(JsonUtil.getInstance().getLong(json, "id", -1));
		data.setVersion_name(JsonUtil.getInstance().getString(json, "version_name", ""));
		data.setVersion_code(JsonUtil.getInstance().getInt(json, "version_code", -1));
		data.setVersion_note(JsonUtil.getInstance().getString(json, "version_note", ""));
		data.setUpdate_url(JsonUtil.getInstance().getString(json, "update_url", ""));
		data.setApp_type(JsonUtil.getInstance().getInt(json, "app_type", -1));
		data.setCreated_at(JsonUtil.getInstance().getDate(json,"created_at"));
		data.setUpdated_at(JsonUtil.getInstance().getDate(json,"updated_at"));
		return data;
	}
}
