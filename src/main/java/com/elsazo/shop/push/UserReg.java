/*
 * Sends this device's push registration id to the shop server and stores the id the server
 * confirms. regServerUser reads the id from MiPushClient. Only when that id differs from the
 * logged-in shop id does it build a bind request from the login data, set a callback and fire a
 * GET. The callback saves the returned push_id onto the login record and persists that record, or
 * shows a toast on failure.
 */
package com.elsazo.shop.push;

import android.content.Context;
import android.widget.Toast;

import com.elsazo.shop.andr.R;
import com.elsazo.shop.andr.app.KApplication;
import com.elsazo.shop.andr.commom.INetCallBack;
import com.elsazo.shop.andr.commom.LogTM;
import com.elsazo.shop.andr.commom.NetUtil;
import com.elsazo.shop.andr.data.ShopDataManager;
import com.elsazo.shop.andr.model.JsonModel;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserReg {

	Context ctxContext;

	public UserReg(Context context) {
		ctxContext = context;
	}

	public static String _bd_userId;
	public static String _bd_channelId;

	/**
	 * 注册终端到自己的服务器
	 */
	public void regServerUser(Context context) {

		// 向服务端通知自有推送ID
		String new_push_user_id = MiPushClient.getRegId(context);

		// A null id ends the call with a toast, and no request is sent.
		if (new_push_user_id == null) {
			Toast.makeText(ctxContext, "推送注册失败", Toast.LENGTH_SHORT).show();
		} else {
			
			// KApplication.loginInfo must already be set, since it is dereferenced here without a
			// null check.
			if (!KApplication.loginInfo.getShop_id().equals(new_push_user_id))
			{
				LogTM.I(KApplication.loginInfo.getShop_id()+"--"+new_push_user_id);
				// 向服务器记录下参数
				Map<String, Object> maps = new HashMap<String, Object>();

				maps.put("anycode", "YOUR_ANYCODE");
				maps.put("shop_id", KApplication.loginInfo.getShop_id());
				maps.put("login_name", KApplication.loginInfo.getLogin_name());
				maps.put("push_id", URLEncoder.encode(new_push_user_id));
				maps.put("device_type", 1);

				NetUtil netUtil = new NetUtil();
				String JSONDataUrl = netUtil.spellUrl(ctxContext,
						R.string.json_root, R.string.json_user_bind, maps);

				LogTM.I(JSONDataUrl);
				// The callback is registered before TransferData_Get so that the response has a
				// handler when it arrives.
				netUtil.setCallBack(new INetCallBack() {

					@Override
					public void postExec(JsonModel _JsonModel) {
						// Result code 1000 counts as success; any other code shows the server's
						// error text in a toast.
						if (_JsonModel.get_resultCode() == 1000) {
							JSONObject pushUserObject = (JSONObject) _JsonModel
									.get_data();

							if (pushUserObject != null) {
								try {
									// JSONObject.get throws JSONException when push_id is absent,
									// and the catch below only prints that exception.
									if (pushUserObject.get("push_id") != null) {
										String push_id = pushUserObject
												.getString("push_id");
										KApplication.loginInfo
												.setPush_user_id(push_id);
										ShopDataManager.getInstanct()
												.setToAppDB(
														KApplication.loginInfo);
									} else {
										Toast.makeText(ctxContext, "推送绑定数据异常",
												Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}

						} else {
							Toast.makeText(ctxContext,
									"登录失败：" + _JsonModel.get_error(),
									Toast.LENGTH_SHORT).show();
						}
					}
				});

				netUtil.TransferData_Get(ctxContext, JSONDataUrl);
			
			}

		}

	}

}
