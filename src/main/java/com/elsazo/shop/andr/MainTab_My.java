/*
 * Shows the logged-in shop's profile from KApplication.loginInfo and lets the user switch the shop
 * online or offline, open the driver and system screens, and place a call to the service line.
 * onCreateView runs initView, initEvent and initData in that order, because the other two use the
 * views that initView looks up. Tapping the online row flips the checkbox at once and calls opt
 * with 1 for online or -1 for offline. opt sends the flag to the server; on success it stores the
 * new status in loginInfo and persists it through ShopDataManager, and on failure it puts the
 * checkbox back.
 */
package com.elsazo.shop.andr;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elsazo.shop.andr.app.KApplication;
import com.elsazo.shop.andr.commom.INetCallBack;
import com.elsazo.shop.andr.commom.LogTM;
import com.elsazo.shop.andr.data.ShopDataManager;
import com.elsazo.shop.andr.model.JsonModel;

import java.util.HashMap;
import java.util.Map;

public class MainTab_My extends BaseFragment {
	
	View rootView;
	Context ctx;
	private RelativeLayout layout_driver_update;
	private RelativeLayout layout_system_set;
	private RelativeLayout call_service;
	private CheckBox product_online;
	private LinearLayout layout_online;
	private TextView txt_myname;
	private TextView txt_myhome_name;
	private TextView txt_myhome_id;
	private TextView txt_mystartso;
	private TextView txt_myservicemobile;
	private TextView txt_myaddress;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.view_main_my, container, false);
		ctx = v.getContext();
		rootView = v;
		initView();
		initEvent();
		initData();
		return rootView;
	}
	private void initView(){
		layout_driver_update = (RelativeLayout) rootView.findViewById(R.id.layout_driver_update);
		layout_system_set = (RelativeLayout) rootView.findViewById(R.id.layout_system_set);
		call_service =  (RelativeLayout)rootView.findViewById(R.id.call_service);
		txt_myhome_name = (TextView) rootView.findViewById(R.id.txt_myhome_name);
		product_online = (CheckBox) rootView.findViewById(R.id.product_online);
		txt_myhome_id = (TextView) rootView.findViewById(R.id.txt_myhome_id);
		txt_myservicemobile = (TextView) rootView.findViewById(R.id.txt_myservicemobile);
		txt_mystartso = (TextView) rootView.findViewById(R.id.txt_mystartso);
		txt_myname = (TextView) rootView.findViewById(R.id.txt_myname);
		txt_myaddress = (TextView) rootView.findViewById(R.id.txt_myaddress);
		layout_online = (LinearLayout)rootView.findViewById(R.id.layout_online);

	}
	private void initEvent(){
		layout_driver_update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(ctx, My_DriverActivity.class);
				startActivity(in);
			}
		});
		layout_system_set.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(ctx, My_SystemActivity.class);
				startActivity(in);
			}
		});
		layout_online.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag values match initData, where only a status of 1 counts as online.
				Integer flag= -1;
				if (product_online.isChecked() == true){
					// The checkbox flips before the request returns; a refused request flips it back.
					product_online.setChecked(false);
					flag = -1;
				}else{
					product_online.setChecked(true);
					flag = 1;
				}
				opt(flag);
			}
		});
		call_service.setOnClickListener(new View.OnClickListener() { 
            @Override
            public void onClick(View v) { 
                // ACTION_CALL dials at once without the dialer screen and needs the CALL_PHONE
                // permission granted to the app.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));  
                startActivity(intent);
            } 
          });
		
	}
	/**
	 * flag is final because the callback reads it later to record the new status or to undo the
	 * checkbox.
	 */
	void opt(final Integer flag) {
		Map<String, Object> maps = new HashMap<String, Object>();
		maps.put("anycode", KApplication.loginInfo.getAnycode());
		maps.put("shop_id", KApplication.loginInfo.getShop_id());
		maps.put("opt_flag", flag);

		String JSONDataUrl = netUtil.spellUrl(ctx, R.string.json_root, R.string.json_user_opt, maps);
		LogTM.I(JSONDataUrl);
		netUtil.setCallBack(new INetCallBack() {
			@Override
			public void postExec(JsonModel _JsonModel) {
				if (_JsonModel.get_resultCode() == 1000) {
					// loginInfo is changed only after the server accepts, so its status never
					// shows a switch the server refused.
					KApplication.loginInfo.setStatus(flag);
					// Persisting the updated login data keeps the new status when loginInfo is
					// later read back from the app database.
					ShopDataManager.getInstanct().setToAppDB(KApplication.loginInfo);
					MessageShow("操作成功");
				} else {
					// Restores the state from before the tap: a refused switch to online (flag 1)
					// unchecks the box, and a refused switch to offline (-1) checks it.
					product_online.setChecked(flag != 1);
					MessageShow("操作失败："+_JsonModel.get_error());
				}
			}
		});
		netUtil.TransferData_Get(ctx, JSONDataUrl);
	}
	private void initData() {
		
		txt_myhome_name.setText(KApplication.loginInfo.getName());
		// getShop_id and getSend_fee are called with toString, so a null value there throws when
		// the view is built.
		txt_myhome_id.setText(KApplication.loginInfo.getShop_id().toString());
		txt_myservicemobile.setText(KApplication.loginInfo.getContact_phone());
		txt_mystartso.setText(KApplication.loginInfo.getSend_fee().toString()+" 元");
		txt_myname.setText(KApplication.loginInfo.getContact_name());
		// Address name and detail are joined with no separator between them.
		txt_myaddress.setText((KApplication.loginInfo.getAddress_name())+(KApplication.loginInfo.getAddress_detail()));
		
		// Any status other than 1, including -1, shows the checkbox unchecked.
		product_online.setChecked(KApplication.loginInfo.getStatus() == 1);
	}
	
	
	void BindData() {

	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
