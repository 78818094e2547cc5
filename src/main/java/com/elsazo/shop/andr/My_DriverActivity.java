/*
 * Shows a shop's delivery staff, with one default entry in a fixed header area and the others in a
 * list, all loaded from the express-list endpoint. onCreate registers with EventBus, wires the
 * clicks and then calls initData, which calls list(). The network callback fills deliver_Infos and
 * deliver_Info_default, then bindData pushes them into the views. Tapping the header or a row
 * opens My_Driver_EditActivity with that Deliver_Info under the "express" extra, while the add
 * text opens it with no extra. An Event_My_Driver_List makes update_List_Flag reload the data, and
 * onDestroy unregisters from the bus.
 */
package com.elsazo.shop.andr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elsazo.shop.andr.adapter.My_Driver_DelAdapter;
import com.elsazo.shop.andr.app.KApplication;
import com.elsazo.shop.andr.commom.INetCallBack;
import com.elsazo.shop.andr.data.Driver_DataManager;
import com.elsazo.shop.andr.event.Event_My_Driver_List;
import com.elsazo.shop.andr.icallBack.ICallBack_Return;
import com.elsazo.shop.andr.model.Deliver_Info;
import com.elsazo.shop.andr.model.JsonModel;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 *我的店铺-配送员管理
 */

public class My_DriverActivity extends BaseActivity {

	private Context ctx;
	private ListView lv_deliver;
	private TextView txt_name,txt_mobile,txt_others,txt_add;
	private RelativeLayout layout_default;
	private LinearLayout edit,del;

	private My_Driver_DelAdapter my_Driver_Adapter;
	/**
	 * Filled only by the list callback; row clicks index into it by position, so it has to be the
	 * same list the adapter was built from.
	 */
	private List<Deliver_Info> deliver_Infos;
	/**
	 * Taken from the response's reserve data and set to null when there is none, which makes
	 * bindData show the placeholder header.
	 */
	private Deliver_Info deliver_Info_default;

	/**
	 * Invoked by EventBus through the method name given in onCreate; it repeats the whole network
	 * load rather than patching the current list.
	 */
	public void update_List_Flag(Event_My_Driver_List event){
	    initData();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_deliver);
		ctx=this;
		// Registration is by method name, so renaming update_List_Flag would silently stop the
		// reloads; the matching unregister is in onDestroy.
		EventBus.getDefault().register(this,"update_List_Flag",Event_My_Driver_List.class);
		initView();
		initEvent();
		initData();
	}

	private void initView() {
		SetTitle("配送员管理");
		lv_deliver=(ListView)findViewById(R.id.lv_deliver);
		txt_name=(TextView)findViewById(R.id.txt_name);
		txt_mobile=(TextView)findViewById(R.id.txt_mobile);
		layout_default=(RelativeLayout)findViewById(R.id.layout_default);
		edit=(LinearLayout)findViewById(R.id.txt_edit);
		del=(LinearLayout)findViewById(R.id.txt_del);
		txt_others=(TextView)findViewById(R.id.txt_others);
		txt_add=(TextView)findViewById(R.id.txt_add);
		showReturn();
	}

	private void initEvent() {
		setCallBack_Return(new ICallBack_Return() {
			@Override
			public void postExec() {
				My_DriverActivity.this.finish();
			}
		});
		lv_deliver.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position maps straight into deliver_Infos because bindData builds the
				// adapter from that same list.
				Deliver_Info deliver_Info=deliver_Infos.get(position);
				Intent intent=new Intent(ctx,My_Driver_EditActivity.class);
				Bundle bundle=new Bundle();
				bundle.putSerializable("express", deliver_Info);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		layout_default.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				// With no default loaded, tapping the header does nothing.
				if(deliver_Info_default!=null){
					Intent intent=new Intent(ctx,My_Driver_EditActivity.class);
					Bundle bundle=new Bundle();
					bundle.putSerializable("express", deliver_Info_default);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
		//新增
		txt_add.setOnClickListener(new View.OnClickListener(){ 
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(ctx,My_Driver_EditActivity.class);
				startActivity(intent);
			}
			
		});
	}
	/**
	 * data
	 */
	//express_list接口
	void list(){
		// Every request is scoped to the logged-in shop through its anycode and shop_id from
		// KApplication.loginInfo.
		Map<String, Object> maps = new HashMap<String, Object>();
		maps.put("anycode", KApplication.loginInfo.getAnycode());
		maps.put("shop_id", KApplication.loginInfo.getShop_id());
		String JSONDataUrl = netUtil.spellUrl(ctx, R.string.json_root,R.string.json_shop_express_list, maps);
		netUtil.setCallBack(new INetCallBack() {
			@Override
			public void postExec(JsonModel _JsonModel) {
				// Only result code 1000 counts as success; any other code shows the server error
				// and leaves the current lists and views as they were.
				if (_JsonModel.get_resultCode() == 1000) {
					// If data is null, deliver_Infos keeps its previous value, so bindData then
					// shows the earlier rows again.
					if(_JsonModel.get_data()!=null){
						deliver_Infos=Driver_DataManager.getInstanct().getList(_JsonModel.get_data());
					}
					if(_JsonModel.get_dataReserve1()!=null){
					deliver_Info_default=Driver_DataManager.getInstanct().load((JSONObject) _JsonModel.get_dataReserve1());
					}else{
						deliver_Info_default=null;
					}
					bindData();
				} else {
					MessageShow("操作失败：" + _JsonModel.get_error());
				}
			}
		});
		// The callback is set before the request is sent, and it runs when the response comes
		// back.
		netUtil.TransferData_Get(ctx, JSONDataUrl);	
		
	}
	private void initData() {
		list();
	}
	private void bindData() {
		//默认add
		if(deliver_Info_default!=null&&deliver_Info_default.getDeliver_id()>0){
			txt_name.setText(deliver_Info_default.getName());
			txt_mobile.setText(deliver_Info_default.getMobile());
			edit.setVisibility(View.VISIBLE);	
		}else{
			txt_name.setText("尚未设置");
			txt_mobile.setText("");
			edit.setVisibility(View.GONE);
		}
		//其他add
		if(deliver_Infos==null||deliver_Infos.size()==0){
			txt_others.setVisibility(View.GONE);
		}else{
			txt_others.setVisibility(View.VISIBLE);
		}	
		//listview
		my_Driver_Adapter=new My_Driver_DelAdapter(ctx, deliver_Infos);
		lv_deliver.setAdapter(my_Driver_Adapter);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
