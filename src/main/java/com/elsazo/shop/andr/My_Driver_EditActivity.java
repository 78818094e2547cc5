/*
 * Form for adding or editing one delivery person: name, mobile and a default flag. initData picks
 * the mode: an "express" extra means edit, with the fields prefilled from that Deliver_Info, and
 * no extra means add. The submit click validates the input, copies it into name, tel and
 * is_default, and then calls add() or update() depending on whether deliver_Info is null. On
 * result code 1000, both calls post sticky refresh events for the driver list screens and the
 * order delivery list, then close this screen. On any other code, the server error is shown and
 * the screen stays open.
 */
package com.elsazo.shop.andr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.elsazo.shop.andr.app.KApplication;
import com.elsazo.shop.andr.commom.INetCallBack;
import com.elsazo.shop.andr.commom.RoundProcessDialog;
import com.elsazo.shop.andr.event.Event_My_Driver_Del;
import com.elsazo.shop.andr.event.Event_My_Driver_List;
import com.elsazo.shop.andr.event.Event_So_Driver_List;
import com.elsazo.shop.andr.icallBack.ICallBack_Return;
import com.elsazo.shop.andr.model.Deliver_Info;
import com.elsazo.shop.andr.model.JsonModel;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 *我的店铺-配送员管理-编辑
 */

public class My_Driver_EditActivity extends BaseActivity{

	private Context ctx;
	private EditText etxt_name,etxt_tel;
	private TextView txt_summit;
	private String name,tel;
	private CheckBox chk_default;
	/**
	 * Set only after validation passes, right before add or update reads it.
	 */
	private Boolean is_default;
	/**
	 * Null means add mode; set in initData, it decides which request the submit sends.
	 */
	private Deliver_Info deliver_Info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_deliver_edit);
		ctx=this;
		initView();
		initEvent();
		initData();
	}

	private void initView() {
		showReturn();
		txt_summit=(TextView)findViewById(R.id.txt_summit);
		etxt_name=(EditText)findViewById(R.id.etxt_name);
		etxt_tel=(EditText)findViewById(R.id.etxt_tel);
		chk_default=(CheckBox)findViewById(R.id.chk_default);
	}

	private void initEvent() {
		
		setCallBack_Return(new ICallBack_Return() {
			@Override
			public void postExec() {
				My_Driver_EditActivity.this.finish();	
			}
		});
		
		txt_summit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				name=etxt_name.getText().toString().trim();
				tel=etxt_tel.getText().toString().trim();
				// The mobile number must be a 1 followed by exactly ten digits, eleven in all:
				// "12345678901" passes, while a ten-digit number or one with a "+" prefix shows
				// the error.
				if(name.length()==0||tel.length()==0){
					MessageShow("请输入姓名和电话");
				}else if(!tel.matches("1[0-9]{10}")){
					MessageShow("错误的手机号");
				}else{
					is_default=chk_default.isChecked();
                    if(deliver_Info==null){
                	add();
                    }else{
                	update();}
				}
			}
		});
	}

	/**
	 * data
	 * 
	 */
	// insert
	void add() {
		// The spinner is shown before the request, and both callback branches dismiss it.
		RoundProcessDialog.showRoundProcessDialog(ctx);
		Map<String, Object> maps = new HashMap<String, Object>();
		maps.put("anycode", KApplication.loginInfo.getAnycode());
		maps.put("shop_id", KApplication.loginInfo.getShop_id());
		try {
			// The name is URL-encoded so that spaces and non-ASCII characters survive in the GET
			// query; if encoding threw, the name key would be left out. The mobile needs no
			// encoding after the digit check.
			maps.put("name", URLEncoder.encode(name, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		maps.put("mobile", tel);
		// Put in as a Boolean object; its text in the URL depends on how spellUrl formats values.
		maps.put("is_default", is_default);
		String JSONDataUrl = netUtil.spellUrl(ctx, R.string.json_root,
				R.string.json_shop_express_add, maps);
		netUtil.setCallBack(new INetCallBack() {
			@Override
			public void postExec(JsonModel _JsonModel) {
				if (_JsonModel.get_resultCode() == 1000) {	
					RoundProcessDialog.dismissRoundProcessDialog();
					MessageShow("操作成功");
					//更新自己列表
					EventBus.getDefault().postSticky(new Event_My_Driver_List());
					EventBus.getDefault().postSticky(new Event_My_Driver_Del());
					//更新配送订单的列表：部分更新弹出框更新 
					EventBus.getDefault().postSticky(new Event_So_Driver_List());
					// The screen closes only after the refresh events are posted.
					My_Driver_EditActivity.this.finish();
				} else {	
					RoundProcessDialog.dismissRoundProcessDialog();
					MessageShow("操作失败：" + _JsonModel.get_error());
				}
			}
		});
		netUtil.TransferData_Get(ctx, JSONDataUrl);
	}

	
	// update
	void update() {
		RoundProcessDialog.showRoundProcessDialog(ctx);
		Map<String, Object> maps = new HashMap<String, Object>();
		maps.put("anycode", KApplication.loginInfo.getAnycode());
		maps.put("shop_id", KApplication.loginInfo.getShop_id());
		// The edit request differs from add only by express_id, taken from the Deliver_Info passed
		// in, which identifies the record to change.
		maps.put("express_id", deliver_Info.getDeliver_id());
		try {
			maps.put("name", URLEncoder.encode(name, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		maps.put("mobile", tel);
		maps.put("is_default", is_default);
		String JSONDataUrl = netUtil.spellUrl(ctx, R.string.json_root,R.string.json_shop_express_edit, maps);
		netUtil.setCallBack(new INetCallBack() {
			@Override
			public void postExec(JsonModel _JsonModel) {
				if (_JsonModel.get_resultCode() == 1000) {
					
					//更新自己列表
					EventBus.getDefault().postSticky(new Event_My_Driver_List());
					EventBus.getDefault().postSticky(new Event_My_Driver_Del());
					//更新配送订单的列表：部分更新弹出框更新 
					EventBus.getDefault().postSticky(new Event_So_Driver_List());
					MessageShow("操作成功");
					RoundProcessDialog.dismissRoundProcessDialog();
					My_Driver_EditActivity.this.finish();
				} else {
					MessageShow("操作失败：" + _JsonModel.get_error());
					RoundProcessDialog.dismissRoundProcessDialog();
				}
			}
		});
		netUtil.TransferData_Get(ctx, JSONDataUrl);
	}

	private void initData() {
		Intent intent=getIntent();
		// My_DriverActivity puts this extra only when opening an existing entry, so its presence
		// alone selects edit mode.
		if(intent.hasExtra("express")){
			SetTitle("配送员管理");
			deliver_Info=(Deliver_Info)intent.getSerializableExtra("express");
			etxt_name.setText(deliver_Info.getName());
			etxt_tel.setText(deliver_Info.getMobile());
			// The default flag arrives as an int, and only 1 ticks the box.
			chk_default.setChecked(deliver_Info.getIs_default()==1);
		}else{
			deliver_Info=null;
			SetTitle("配送员新增");
		}
	}
}
