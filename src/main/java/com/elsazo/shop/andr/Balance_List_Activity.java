/*
 * Lists a shop's balance records. onCreate inflates the layout, finds the ListView and wires the
 * return button, then initData calls list(). list() builds a GET request from the logged-in user's
 * anycode and shop_id and sends it through NetUtil. A reply with result code 1000 is parsed into
 * Balance_List_Info objects and handed to bindData, which attaches a fresh adapter; any other code
 * shows the server's error text. initView runs before the request is sent, so the ListView is
 * already found when a reply arrives.
 */
package com.elsazo.shop.andr;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

import com.elsazo.shop.andr.adapter.Main_Balance_List_Adapter;
import com.elsazo.shop.andr.app.KApplication;
import com.elsazo.shop.andr.commom.INetCallBack;
import com.elsazo.shop.andr.commom.NetUtil;
import com.elsazo.shop.andr.data.Balance_List_DataManager;
import com.elsazo.shop.andr.icallBack.ICallBack_Return;
import com.elsazo.shop.andr.model.Balance_List_Info;
import com.elsazo.shop.andr.model.JsonModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Balance_List_Activity extends BaseActivity {
	private Context ctx;
	private ListView lv_balance;
	private List<Balance_List_Info> balance_List_Infos;
	private Main_Balance_List_Adapter my_Adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_balance_lsit);
		 
		ctx=this;
		initView();
		initEvent();
		initData();
	}
	
	private void initView(){
		lv_balance=(ListView)findViewById(R.id.lv_balance);
		showReturn();
		SetTitle("订单统计");
	}
		
	
	private void initEvent(){
		setCallBack_Return(new ICallBack_Return() {
			@Override
			public void postExec() {
				Balance_List_Activity.this.finish();
			}
		});
	}
	
	void list(){
		// A new NetUtil is made on every call and stored in the netUtil field, so the callback set
		// below is attached to this request's helper.
		netUtil=new NetUtil();
		Map< String, Object> maps=new HashMap<String, Object>();
		maps.put("anycode", KApplication.loginInfo.getAnycode());
		maps.put("shop_id", KApplication.loginInfo.getShop_id());
		// The URL is put together from the root and endpoint string resources plus the map's
		// parameters.
		String JSONDataUrl=netUtil.spellUrl(ctx, R.string.json_root,R.string.json_shop_balance_day,maps);
		netUtil.setCallBack(new INetCallBack() {
			
			@Override
			public void postExec(JsonModel _JsonModel) {
				// Only result code 1000 counts as success; any other code leaves the current list
				// as it was and shows the error.
				if (_JsonModel.get_resultCode()==1000) {
					balance_List_Infos=Balance_List_DataManager.getInstanct().getList(_JsonModel.get_data());
					bindData();
				}else {
					MessageShow("操作失败："+_JsonModel.get_error());
				}
			}
		});
		netUtil.TransferData_Get(ctx, JSONDataUrl);
	}
	
	
	private void initData(){
		list();
	}
	
	/**
	 * A new adapter is created on each successful reply, replacing whatever the ListView showed
	 * before.
	 */
	private void bindData(){
		my_Adapter=new Main_Balance_List_Adapter(ctx, balance_List_Infos);
		lv_balance.setAdapter(my_Adapter);
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	 
	 
	
}
