/*
 * Pages through the shop's order list requested with so_status -1 and shows it in a
 * pull-to-refresh list; tapping a row opens So_Error_DetailActivity with that So_Info. Each
 * initData call sends one GET for the current page and advances page. Success parses the orders,
 * sorts that page and appends it to mList, while failure rolls page back. Pull-to-refresh and an
 * Event_Error_List event reset page, y and mList and load again, and tapping the footer loads the
 * next page. The fragment registers on EventBus when its view is created and unregisters when the
 * view is destroyed.
 */
package com.elsazo.shop.andr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.elsazo.shop.andr.adapter.So_Error_Adapter;
import com.elsazo.shop.andr.app.KApplication;
import com.elsazo.shop.andr.commom.INetCallBack;
import com.elsazo.shop.andr.commom.INetCallBack_Error;
import com.elsazo.shop.andr.commom.NetUtil;
import com.elsazo.shop.andr.data.So_DataManager;
import com.elsazo.shop.andr.event.Event_Error_List;
import com.elsazo.shop.andr.model.JsonModel;
import com.elsazo.shop.andr.model.So_Info;
import com.elsazo.shop.andr.view.RTPullListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 拒单界面
 * @category com.elsazo.shop.andr
 */
public class So_ErrorFragment extends BaseFragment{

	private RTPullListView lv_so;
	private Context ctx;
	/**
	 * Holds only the page returned by the latest successful request.
	 */
	private List<So_Info> so_Infos;
	/**
	 * All rows shown by the adapter, built up page by page.
	 */
	private List<So_Info> mList;
	private So_Error_Adapter so_Adapter;
	private NetUtil netUtil;
	/**
	 * Next page number to request; starts at 1 and is raised by initData as soon as a request is
	 * sent.
	 */
	private int page = 1;
	private String jSONDataUrl;
	/**
	 * Size of mList before the latest append, used to scroll to the first newly added row.
	 */
	private int y = 0;
	private View empty;
	private View footerView;
	private ProgressBar moreProgressBar;
	private ImageView imgXl;
	private View rootView;
	
	/**收到Event_Error_List事件时在主线程刷新列表*/
	public void refresh_data_listMainThread(Event_Error_List event) {
		page = 1;
		y = 0;
		footerView.setVisibility(View.VISIBLE);
		// A fresh mList makes the next bindData fill an empty list and pass it to the adapter, so
		// a reload replaces the rows instead of adding to them.
		mList = new ArrayList<So_Info>();
		initData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater.inflate(R.layout.activity_so_error, container, false);
		// Registered with the method name refresh_data_list and the Event_Error_List type, so the
		// MainThread-suffixed method above receives that event on the main thread.
		EventBus.getDefault().register(this, "refresh_data_list", Event_Error_List.class);
		ctx = rootView.getContext();
		initView();
		initEvent();
		initListener();
		initData();
		return rootView;
	}
	private void initView() {
		lv_so = (RTPullListView) rootView.findViewById(R.id.listview);
		empty = rootView.findViewById(R.id.empty);
		
		// The footer is inflated without a parent so it can be added to the list as a footer view.
		footerView = getActivity().getLayoutInflater().inflate(R.layout.pulllist_footview, null);
		moreProgressBar = (ProgressBar) footerView.findViewById(R.id.footer_progress);
		imgXl = (ImageView) footerView.findViewById(R.id.img_xl);
	}
	private void initEvent() {
		lv_so.addFooterView(footerView);
	}
	private void initListener() {
		lv_so.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ctx, So_Error_DetailActivity.class);
				So_Info item = (So_Info)so_Adapter.getItem(position);
				Bundle bundle = new Bundle();
				bundle.putSerializable("So_Info", item);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		lv_so.setonRefreshListener(new RTPullListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				page = 1;
				y = 0;
				footerView.setVisibility(View.VISIBLE);
				mList = new ArrayList<So_Info>();
				initData();
			}
		});
		footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				moreProgressBar.setVisibility(View.VISIBLE);
				imgXl.setVisibility(View.GONE);
				// Requests whatever page number page currently holds, which is one past the last
				// page sent.
				initData();
			}
		});
	}
	
	/**初始化数据集*/
	private void initData() {
		netUtil = new NetUtil();
		Map<String, Object> maps = new HashMap<String, Object>();
		maps.put("anycode", KApplication.loginInfo.getAnycode());
		maps.put("shop_id", KApplication.loginInfo.getShop_id());
		maps.put("so_status", -1);
		maps.put("page", page);
		jSONDataUrl = netUtil.spellUrl(ctx, R.string.json_root, R.string.json_shop_so_list, maps);
		netUtil.setCallBack(new INetCallBack() {
			@Override
			public void postExec(JsonModel _JsonModel) {
				// The pull-to-refresh state ends on every reply, success or failure.
				lv_so.onRefreshComplete();
				/* 结果码，成功返回1000 */
				if (_JsonModel.get_resultCode() == 1000) {
					so_Infos = So_DataManager.getInstanct().get_SoList(_JsonModel.get_data());
					bindData();
				} else {
					// Undoes the advance made when the request was sent, so a retry asks for the
					// same page again.
					page--;
					moreProgressBar.setVisibility(View.GONE);
					imgXl.setVisibility(View.VISIBLE);
					So_ErrorFragment.this.MessageShow("操作失败："+_JsonModel.get_error());
				}
			}
		});
		netUtil.setCallBack_Error(new INetCallBack_Error() {
			@Override
			public void postExec(String exString) {
				lv_so.onRefreshComplete();
				page--;
				moreProgressBar.setVisibility(View.GONE);
				imgXl.setVisibility(View.VISIBLE);
			}
		});
		netUtil.TransferData_Get(ctx, jSONDataUrl);
		// page moves forward when the request is sent; a failed load moves it back, so the next
		// tap asks for that page again.
		page++;
	}
	
	/**绑定数据*/
	private void bindData(){
		moreProgressBar.setVisibility(View.GONE);
		imgXl.setVisibility(View.VISIBLE);
		// An empty page hides the footer, so no further page can be requested until a refresh
		// shows it again.
		if(so_Infos.size()==0) {
			footerView.setVisibility(View.GONE);
		}
		// Only the new page is sorted, using So_Info's natural order; rows from earlier pages keep
		// their place.
		Collections.sort(so_Infos);
		if (so_Adapter == null) {
			mList = new ArrayList<So_Info>();
			mList.addAll(so_Infos);
			y = mList.size();
			so_Adapter = new So_Error_Adapter(ctx, mList);
			lv_so.setAdapter(so_Adapter);
		} else {
			if(lv_so.getAdapter() == null) {
				lv_so.setAdapter(so_Adapter);
			}
			// Example: a first load of 10 rows sets y to 10; the next page of 10 is appended, the
			// list jumps to row 10, and y becomes 20.
			mList.addAll(so_Infos);
			so_Adapter.setDatas(mList);
			lv_so.setSelection(y);
			y = mList.size();
		}
		isEmptyShow();
	}
	
	/**判断当数据集为空显示的数据集*/
	private void isEmptyShow(){
		if (mList == null) {
			mList = new ArrayList<So_Info>();
		}
		// The empty view takes the list's place whenever no rows are held.
		if(mList.size() == 0){
			lv_so.setVisibility(View.GONE);
			empty.setVisibility(View.VISIBLE);
		}else{
			lv_so.setVisibility(View.VISIBLE);
			empty.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		//这个解绑要写
		EventBus.getDefault().unregister(this);
	}
}
