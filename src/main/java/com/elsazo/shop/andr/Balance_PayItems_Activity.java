/*
 * Lists the payment items of one balance record, chosen by the balance_id extra of the starting
 * Intent. onCreate inflates the layout, finds the ListView, wires the return button to finish(),
 * and initData calls list(). list() sends a GET with the login's anycode, shop_id and that
 * balance_id. A reply with result code 1000 is parsed into Balance_SoPay_Item_Info objects and
 * bound through a new adapter, while other codes show the server's error text.
 */
package com.elsazo.shop.andr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.elsazo.shop.andr.adapter.Main_Balance_SoPay_Item_Adapter;
import com.elsazo.shop.andr.app.KApplication;
import com.elsazo.shop.andr.commom.INetCallBack;
import com.elsazo.shop.andr.commom.LogTM;
import com.elsazo.shop.andr.commom.NetUtil;
import com.elsazo.shop.andr.data.Balance_SoPay_Item_DataManager;
import com.elsazo.shop.andr.icallBack.ICallBack_Return;
import com.elsazo.shop.andr.model.Balance_SoPay_Item_Info;
import com.elsazo.shop.andr.model.JsonModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Balance_PayItems_Activity extends BaseActivity {
	private Context ctx;
	private ListView lv_balance;
	private List<Balance_SoPay_Item_Info> balance_List_Infos;
	private Main_Balance_SoPay_Item_Adapter my_Adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_balance_payitem);
		 
		ctx=this;
		initView();
		initEvent();
		initData();
	}
	
	private void initView(){
		lv_balance=(ListView)findViewById(R.id.lv_balance);
		showReturn();
		SetTitle("订单明细");
	}
		
	
	private void initEvent(){
		setCallBack_Return(new ICallBack_Return() {
			@Override
			public void postExec() {
				Balance_PayItems_Activity.this.finish();
			}
		});
	}
	
	void list(){
		 // The Intent that started this screen carries the balance_id that picks which record's
		 // items are loaded.
		 Intent in=getIntent();
		netUtil=new NetUtil();
		Map< String, Object> maps=new HashMap<String, Object>();
		maps.put("anycode", KApplication.loginInfo.getAnycode());
		maps.put("shop_id", KApplication.loginInfo.getShop_id());
		// Without a balance_id extra the request carries 0; the caller must put it as a long,
		// because getLongExtra returns the default for an int extra.
		maps.put("balance_id", in.getLongExtra("balance_id",0));
		String JSONDataUrl=netUtil.spellUrl(ctx, R.string.json_root,R.string.json_shop_balance_pay_item,maps);
		// The full request URL, parameters included, is logged before sending.
		LogTM.I(JSONDataUrl);
		netUtil.setCallBack(new INetCallBack() {
			
			@Override
			public void postExec(JsonModel _JsonModel) {
				// Result code 1000 marks success; on any other code the list keeps its previous
				// rows.
				if (_JsonModel.get_resultCode()==1000) {
					balance_List_Infos=Balance_SoPay_Item_DataManager.getInstanct().getList(_JsonModel.get_data());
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
	 * Each successful reply replaces the adapter, so the list shows only the latest response.
	 */
	private void bindData(){
		my_Adapter=new Main_Balance_SoPay_Item_Adapter(ctx, balance_List_Infos);
		lv_balance.setAdapter(my_Adapter);
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	 
	 
	
}
