/*
 * Shows the shop's top-level categories in a pull-to-refresh list and opens the child-category
 * screen for a tapped row. The list is loaded by initData, which runs on view creation, on a pull
 * refresh and whenever an Event_Category_List is posted on EventBus. initData sends a GET built
 * from the logged-in shop's anycode and shop_id, and its callback hands the parsed list to
 * bindData. bindData makes the adapter once, reuses it on later loads and ends the refresh state.
 */
package com.elsazo.shop.andr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.elsazo.shop.andr.adapter.Main_Category_Adapter;
import com.elsazo.shop.andr.app.KApplication;
import com.elsazo.shop.andr.commom.INetCallBack;
import com.elsazo.shop.andr.data.Category3_DataManager;
import com.elsazo.shop.andr.event.Event_Category_List;
import com.elsazo.shop.andr.model.Category3_Info;
import com.elsazo.shop.andr.model.JsonModel;
import com.elsazo.shop.andr.view.RTPullListView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainTab_Category extends BaseFragment {
	
	
	View rootView; 
	
	Context ctx;
	Main_Category_Adapter main_Category_Adapter;
	
	RTPullListView lv_category;
	
	List<Category3_Info> category_Infos;
	

	/**
	 * EventBus calls this by the name given at registration, so renaming it stops event-driven
	 * reloads.
	 */
	public void list_Flag(Event_Category_List event) {
		initData();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.view_main_category, container, false);
		ctx = v.getContext();
		rootView = v;
		// Registered before initData so a posted list event is caught; onDestroy unregisters it, so
		// a view made again for the same fragment does not register it twice.
		if (!EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().register(this,"list_Flag",Event_Category_List.class);
		initView();
		initEvent();
		initListener();
		initData();
		return rootView;
	}
	private void initEvent() {
	}
	private void initView() {
		lv_category = (RTPullListView) rootView.findViewById(R.id.lv_category);

	}
	private void initListener() {
		
		lv_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ctx, ChildCategoryActivity.class);
				// The list's positions are one ahead of category_Infos, so tapping position 1
				// opens entry 0.
				intent.putExtra("category1_id", category_Infos.get(position - 1).getCategory1_id());
				intent.putExtra("category1_name", category_Infos.get(position - 1).getCategory1_name());
				startActivity(intent);
			}
		});
		lv_category.setonRefreshListener(new RTPullListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				initData();
			}
		});
	}
	
	public void initData() {
		Map<String, Object> maps = new HashMap<String, Object>();
		maps.put("anycode", KApplication.loginInfo.getAnycode());
		maps.put("shop_id", KApplication.loginInfo.getShop_id());
		
		String JSONDataUrl = netUtil.spellUrl(ctx,R.string.json_root,R.string.json_shop_cate_list1,maps);
		// The callback is set before the request is sent, so the reply has a handler when it
		// arrives.
		netUtil.setCallBack(new INetCallBack() {
			@Override
			public void postExec(JsonModel _JsonModel) {
				// Only result code 1000 replaces the list; on any other code the previous
				// category_Infos and rows are kept.
				if (_JsonModel.get_resultCode() == 1000) {
					category_Infos=Category3_DataManager.getInstanct().getList(_JsonModel.get_data());
					bindData();
				} else {
					// The refresh indicator is ended here because bindData, which otherwise ends
					// it, is skipped on failure.
					lv_category.onRefreshComplete();
					MessageShow("操作失败："+_JsonModel.get_error());
				}
			}
		});
		netUtil.TransferData_Get(ctx,JSONDataUrl);
		
	}
	private void bindData() {
		// An empty result is bound too, so the list shows no stale rows.
		if (category_Infos == null) {
			return;
		}
		// The adapter keeps its own reference to the list, so later loads pass the new list
		// through setDatas instead of building a new adapter.
		if (main_Category_Adapter == null) {
			main_Category_Adapter = new Main_Category_Adapter(ctx,category_Infos);
			lv_category.setAdapter(main_Category_Adapter);
		} else {
			// A recreated view has a fresh list view with no adapter, so the existing adapter is
			// attached again.
			if (lv_category.getAdapter() == null) {
				lv_category.setAdapter(main_Category_Adapter);
			}
			main_Category_Adapter.setDatas(category_Infos);
		}
		lv_category.onRefreshComplete();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreateView so the fragment receives no events after it
		// is gone.
		EventBus.getDefault().unregister(this);
	}
}
