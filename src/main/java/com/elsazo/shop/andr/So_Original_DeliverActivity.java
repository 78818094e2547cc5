/*
 * Lets the user pick a delivery driver for one order and submit that choice. Creating the screen
 * loads the shop's driver list. The response fills the default driver and the other drivers, and
 * bindData then builds the list adapter. An Event_So_Driver_List event reloads the same list. The
 * default row's checkbox and the adapter's selection decide which id is sent. A successful submit
 * posts sticky list-refresh events and returns to Index_Activity.
 */
package com.elsazo.shop.andr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elsazo.shop.andr.adapter.So_Original_Deliver_Adapter;
import com.elsazo.shop.andr.app.KApplication;
import com.elsazo.shop.andr.commom.INetCallBack;
import com.elsazo.shop.andr.commom.INetCallBack_Error;
import com.elsazo.shop.andr.commom.LogTM;
import com.elsazo.shop.andr.commom.RoundProcessDialog;
import com.elsazo.shop.andr.data.Driver_DataManager;
import com.elsazo.shop.andr.event.Event_Deliver_List;
import com.elsazo.shop.andr.event.Event_Original_List;
import com.elsazo.shop.andr.event.Event_So_Driver_List;
import com.elsazo.shop.andr.icallBack.ICallBack_Other;
import com.elsazo.shop.andr.icallBack.ICallBack_Return;
import com.elsazo.shop.andr.model.Deliver_Info;
import com.elsazo.shop.andr.model.JsonModel;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class So_Original_DeliverActivity extends BaseActivity {
	private TextView txt_others, txt_so_delver;
	private RelativeLayout layout_default;
	private TextView txt_name, txt_mobile;
	private CheckBox chk_choose;
	private Deliver_Info deliver_Info_default; // 默认配送员
	private List<Deliver_Info> deliver_Infos; // 其它配送员
	private Context ctx;
	private ListView lv_deliver;
	private So_Original_Deliver_Adapter so_Original_Deliver_Adapter;

	// 刷新列表
	public void data_change() {
		// so_Original_Deliver_Adapter is created only in bindData, so this refresh needs a list
		// load to have completed first.
		so_Original_Deliver_Adapter.notifyDataSetChanged();
	}

	/**
	 * 重新加载配送员列表
	 * 
	 * @param event
	 */
	public void update_List_Flag(Event_So_Driver_List event) {
		initData();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_so_original_deliver);
		ctx = this;
		// Event_So_Driver_List events are routed by the method name string to update_List_Flag, so
		// renaming that method stops the reloads; the matching unregister is in onDestroy.
		EventBus.getDefault().register(this, "update_List_Flag",
				Event_So_Driver_List.class);
		// initView must run before initEvent because the listeners are attached to the views it
		// looks up; initData then starts the network load.
		initView();
		initEvent();
		initData();

	}

	private void initView() {
		SetTitle("选择配送员");
		lv_deliver = (ListView) findViewById(R.id.lv_deliver);
		txt_name = (TextView) findViewById(R.id.txt_name);
		txt_mobile = (TextView) findViewById(R.id.txt_mobile);
		layout_default = (RelativeLayout) findViewById(R.id.layout_default);
		chk_choose = (CheckBox) findViewById(R.id.chk_choose);
		txt_others = (TextView) findViewById(R.id.txt_others);
		txt_so_delver = (TextView) findViewById(R.id.txt_so_delver);
		showReturn();
		showOther("新增");
	}

	private void initEvent() {
		setCallBack_Return(new ICallBack_Return() {
			@Override
			public void postExec() {
				finish();
			}
		});
		setCallBack_Other(new ICallBack_Other() {
			@Override
			public void postExec() {
				Intent intent = new Intent(ctx, My_Driver_EditActivity.class);
				startActivity(intent);
			}
		});
		// 选择默认配送员
		layout_default.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Choosing the default row clears the adapter's static selection and sets index -1
				// so no list row stays marked; submit then relies on the checked box.
				chk_choose.setChecked(true);
				So_Original_Deliver_Adapter.selected_Info = null;
				so_Original_Deliver_Adapter.setIndex(-1);
				so_Original_Deliver_Adapter.notifyDataSetChanged();
			}
		});
		// 选择其它配送员
		lv_deliver.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Picking a list row unchecks the default, so submit takes the id from
				// So_Original_Deliver_Adapter.selected_Info instead.
				chk_choose.setChecked(false);
				so_Original_Deliver_Adapter.setIndex(position);
				so_Original_Deliver_Adapter.notifyDataSetChanged();
			}
		});
		// 提交配送员
		txt_so_delver.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 默认
				Long select_deliver_id = null;
				if (chk_choose.isChecked()) {// 选择的是默认
					// The default row can be checked by a tap even when no default driver was loaded.
					if (deliver_Info_default != null)
						select_deliver_id = deliver_Info_default.getDeliver_id();
				} else {// 选择的不是默认
					if (So_Original_Deliver_Adapter.selected_Info > 0) {
						select_deliver_id = So_Original_Deliver_Adapter.selected_Info;
					}
				}
				// Only a positive id is sent; for example, a default driver with id 0 shows the
				// 没有配送员 message instead of making a request.
				if (select_deliver_id != null && select_deliver_id > 0) {
					toDeliver(select_deliver_id);
				} else {
					MessageShow("没有配送员");
				}
			}
		});
	}

	/**
	 * 配送原单
	 */
	private void toDeliver(long express_id) {
		// The order id comes from the launching Intent's toDeliver extra and falls back to -1 when
		// that extra is absent.
		long so_id = getIntent().getLongExtra("toDeliver", -1);
		Map<String, Object> maps = new HashMap<String, Object>();
		maps.put("anycode", KApplication.loginInfo.getAnycode());
		maps.put("shop_id", KApplication.loginInfo.getShop_id());
		maps.put("so_id", so_id);
		maps.put("express_id", express_id);
		String JSONDataUrl = netUtil.spellUrl(ctx, R.string.json_root,
				R.string.json_shop_so_express, maps);
		netUtil.setCallBack(new INetCallBack() {

			@Override
			public void postExec(JsonModel _JsonModel) {
				// Only result code 1000 counts as success; any other code shows the server's error
				// text and keeps this screen open.
				if (_JsonModel.get_resultCode() == 1000) {
					MessageShow("操作成功");
					// Both events are posted sticky, so subscribers that register after this
					// screen closes still receive the latest one.
					EventBus.getDefault().postSticky(new Event_Original_List());
					EventBus.getDefault().postSticky(new Event_Deliver_List());
					Intent intent = new Intent(ctx, Index_Activity.class);
					startActivity(intent);
					finish();
				} else {
					MessageShow("操作失败：" + _JsonModel.get_error());
				}
			}
		});
		netUtil.setCallBack_Error(new INetCallBack_Error() {
			@Override
			public void postExec(String exString) {

			}
		});
		// Both callbacks are set on netUtil before the request starts, so the handlers above are
		// in place when the response arrives.
		netUtil.TransferData_Get(ctx, JSONDataUrl);
	}

	/**
	 * 配送员列表
	 */
	void list() {
		// The progress dialog is closed in bindData, or at once when the request fails.
		RoundProcessDialog.showRoundProcessDialog(ctx);
		Map<String, Object> maps = new HashMap<String, Object>();
		maps.put("anycode", KApplication.loginInfo.getAnycode());
		maps.put("shop_id", KApplication.loginInfo.getShop_id());
		String JSONDataUrl = netUtil.spellUrl(ctx, R.string.json_root,
				R.string.json_shop_express_list, maps);
		netUtil.setCallBack(new INetCallBack() {

			@Override
			public void postExec(JsonModel _JsonModel) {
				if (_JsonModel.get_resultCode() == 1000) {
					// Each part of the response is applied only when present, so a missing data or
					// dataReserve1 leaves the value from an earlier load in place.
					if (_JsonModel.get_data() != null) {
						deliver_Infos = Driver_DataManager.getInstanct()
								.getList(_JsonModel.get_data());
					}
					if (_JsonModel.get_dataReserve1() != null) {
						// dataReserve1 is cast to JSONObject and parsed as the default driver,
						// which is also stored in KApplication.deliver so it is shared across the
						// app.
						deliver_Info_default = Driver_DataManager
								.getInstanct().load(
										(JSONObject) _JsonModel
												.get_dataReserve1());
						KApplication.deliver = deliver_Info_default;
					}
					bindData();
				} else {
					RoundProcessDialog.dismissRoundProcessDialog();
					MessageShow("操作失败：" + _JsonModel.get_error());
				}
			}
		});
		netUtil.setCallBack_Error(new INetCallBack_Error() {
			@Override
			public void postExec(String exString) {
				RoundProcessDialog.dismissRoundProcessDialog();
			}
		});
		netUtil.TransferData_Get(ctx, JSONDataUrl);
		// The URL is logged after the request has already been started.
		LogTM.I("快递员列表：" + JSONDataUrl);
	}

	private void initData() {
		list();
	}

	/**
	 * 渲染界面
	 */
	private void bindData() {
		// 默认设置
		if (deliver_Info_default == null
				|| deliver_Info_default.getDeliver_id() <= 0) {
			// Without a positive default id, only the placeholder name is shown; the checkbox's
			// visibility and checked state are left as they were.
			txt_name.setText("尚未设置");
		} else {
			txt_name.setText(deliver_Info_default.getName());
			txt_mobile.setText(deliver_Info_default.getMobile());
			// A valid default is shown and pre-checked, so submitting without touching anything
			// sends the default driver.
			chk_choose.setVisibility(View.VISIBLE);
			chk_choose.setChecked(true);
		}
		// 其它快递员
		if (deliver_Infos == null || deliver_Infos.size() == 0) {
			// The heading for other drivers is hidden when the list is null or empty.
			txt_others.setVisibility(View.GONE);
		} else {
			txt_others.setVisibility(View.VISIBLE);
		}
		// 渲染列表
		so_Original_Deliver_Adapter = new So_Original_Deliver_Adapter(ctx,
				deliver_Infos);
		// A new adapter is built on every load and replaces the previous one together with its row
		// index.
		lv_deliver.setAdapter(so_Original_Deliver_Adapter);
		RoundProcessDialog.dismissRoundProcessDialog();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in onCreate so that reload events stop reaching this screen
		// after it is destroyed.
		EventBus.getDefault().unregister(this);
	}

}
