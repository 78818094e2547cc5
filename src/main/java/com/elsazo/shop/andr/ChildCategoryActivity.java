/*
 * Shows the second-level categories under the top-level category passed in the Intent, and opens
 * the product list for a tapped row. onCreate registers with EventBus, then runs initView,
 * initEvent, initListener and initData in that order. initEvent must come before initData, because
 * it stores the Intent that initData reads. initData fetches the list over GET. Pull-to-refresh, a
 * posted Event_Category_List and a matching result from the product list screen each run it again.
 * bindData keeps a single adapter and passes it each new list.
 */
package com.elsazo.shop.andr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.elsazo.shop.andr.adapter.Main_Category_Adapter;
import com.elsazo.shop.andr.app.KApplication;
import com.elsazo.shop.andr.commom.INetCallBack;
import com.elsazo.shop.andr.commom.LogTM;
import com.elsazo.shop.andr.data.Category3_DataManager;
import com.elsazo.shop.andr.event.Event_Category_List;
import com.elsazo.shop.andr.icallBack.ICallBack_Return;
import com.elsazo.shop.andr.model.Category3_Info;
import com.elsazo.shop.andr.model.JsonModel;
import com.elsazo.shop.andr.view.RTPullListView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChildCategoryActivity extends BaseActivity {
	Context ctx;
	RTPullListView lv_category;
	private Intent intent;
	private Long category1_id;
	Main_Category_Adapter main_Category_Adapter;
	List<Category3_Info> category_Infos;

	
	
	/**
	 * EventBus calls this for each posted Event_Category_List, because onCreate registers this
	 * method by name, and it reloads the list.
	 */
	public void list_Flag(Event_Category_List event) {
		 initData();
		}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_category);
		ctx = this;
		EventBus.getDefault().register(this, "list_Flag",
				Event_Category_List.class);
		initView();
		initEvent();
		initListener();
		initData();
	}

	private void initView() {
		lv_category = (RTPullListView) findViewById(R.id.lv_category);
	}

	private void initEvent() {
		intent = getIntent();
		String names = intent.getStringExtra("category1_name");
		// A missing or empty category1_name falls back to a fixed default title.
		if (names == null || names.length() == 0) {
			SetTitle("商品管理");
		} else {
			SetTitle(names);
		}
		showReturn();
	}

	private void initListener() {
		setCallBack_Return(new ICallBack_Return() {
			@Override
			public void postExec() {
				ChildCategoryActivity.this.finish();
			}
		});

		lv_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(ctx, ProductListActivity.class);
				// Rows are read at position-1, so a tap at position 1 opens entry 0 of
				// category_Infos.
				intent.putExtra("category2_id", category_Infos.get(position-1).getCategory2_id());				
				intent.putExtra("category2_name", category_Infos.get(position-1).getCategory2_name());				
				// Request code 1 is the value onActivityResult checks before reloading.
				startActivityForResult(intent, 1);
			}
		});

		lv_category.setonRefreshListener(new RTPullListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				initData();
			}
		});

	}

	/**
	 * When the extra is absent, category1_id keeps its previous value, which on the first call is
	 * still null.
	 */
	public void initData() {
		if (intent.hasExtra("category1_id")) {
			category1_id = intent.getLongExtra("category1_id", -1);
		}
		Map<String, Object> maps = new HashMap<String, Object>();
		maps.put("anycode", KApplication.loginInfo.getAnycode());
		maps.put("shop_id", KApplication.loginInfo.getShop_id());
		maps.put("category1_id", category1_id);
		// Uses the netUtil held by the base class and sets its callback again on every call.
		final String JSONDataUrl = netUtil.spellUrl(ctx, R.string.json_root,
				R.string.json_shop_cate_list2, maps);
		LogTM.I("分类列表2的接口=" + JSONDataUrl);
		netUtil.setCallBack(new INetCallBack() {

			@Override
			public void postExec(JsonModel _JsonModel) {
				if (_JsonModel.get_resultCode() == 1000) {
					category_Infos = Category3_DataManager.getInstanct()
							.getList(_JsonModel.get_data());
					bindData();
				} else {
					// The refresh indicator is stopped here on failure, since bindData, which
					// stops it on success, is not reached.
					lv_category.onRefreshComplete();
					MessageShow("操作失败：" + _JsonModel.get_error());
				}
			}
		});
		netUtil.TransferData_Get(ctx, JSONDataUrl);
	}

	private void bindData() {
		// An empty result is bound too, so the list shows no stale rows.
		if (category_Infos != null) {
			// The adapter is built once; later loads hand the new list to setDatas instead of
			// creating another adapter.
			if (main_Category_Adapter == null) {
				main_Category_Adapter = new Main_Category_Adapter(ctx,
						category_Infos);
				lv_category.setAdapter(main_Category_Adapter);
			} else {
				// Attaches the existing adapter again if the list has none.
				if (lv_category.getAdapter() == null) {
					lv_category.setAdapter(main_Category_Adapter);
				}
				main_Category_Adapter.setDatas(category_Infos);
			}
			lv_category.onRefreshComplete();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads only when the product list returns result code 1 with a key extra of 1234; any
		// other result keeps the current rows.
		if (requestCode == 1) {
			if (resultCode==1) {
				if (data.getIntExtra("key", 0)==1234) {
					initData();
				} 
			}
			 
		}
	}

	  @Override
	    public void onDestroy() {
	        super.onDestroy();
	        // Unregistering drops the bus's reference to this destroyed activity, so no later
	        // event calls list_Flag on it.
	        EventBus.getDefault().unregister(this);
	    }
}
