/*
 * Shows the shop's orders with so_status 4 in a pull-to-refresh list and opens a detail screen for
 * a tapped order. Loading happens on view creation, on each pull and on each Event_Deliver_List,
 * and always re-requests the full list. A fresh NetUtil is built per load; its success and error
 * callbacks both end the pull spinner. On success the orders are sorted by their natural order,
 * the empty view swaps in when none remain, and the adapter is created once and refilled
 * afterwards.
 */
package com.elsazo.shop.andr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.elsazo.shop.andr.adapter.So_Deliver_Adapter;
import com.elsazo.shop.andr.app.KApplication;
import com.elsazo.shop.andr.commom.INetCallBack;
import com.elsazo.shop.andr.commom.INetCallBack_Error;
import com.elsazo.shop.andr.commom.LogTM;
import com.elsazo.shop.andr.commom.NetUtil;
import com.elsazo.shop.andr.data.So_DataManager;
import com.elsazo.shop.andr.event.Event_Deliver_List;
import com.elsazo.shop.andr.model.JsonModel;
import com.elsazo.shop.andr.model.So_Info;
import com.elsazo.shop.andr.view.RTPullListView;

import de.greenrobot.event.EventBus;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 配送中的订单 (so_status 4)，不分页，每次加载替换整个列表
 */
public class So_DeliverFragment extends BaseFragment
{
    private Context ctx;
    private View rootView;
    private RTPullListView lv_so;
    /**
     * Shadows the inherited netUtil; initData assigns a new instance on every load.
     */
    private NetUtil netUtil;
    private String jSONDataUrl;

    // data
    private List<So_Info> so_Infos;
    private So_Deliver_Adapter so_Deliver_Adapter;
    
    // except view
    private View empty;
    
    /**
     * EventBus calls this on the UI thread through the registered name plus MainThread, and it
     * reloads the whole list.
     */
    public void refresh_data_listMainThread(Event_Deliver_List event){
        initData();
    }
    

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.activity_so_deliver, container, false);
        // Registered with each new view and unregistered in onDestroyView, so a rebuilt view
        // registers again.
        EventBus.getDefault().register(this, "refresh_data_list",Event_Deliver_List.class);

        ctx = rootView.getContext();

        initView();

        initEvent();

        initListener();

        initData();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }

    private void initView()
    {
        lv_so = (RTPullListView) rootView.findViewById(R.id.listview);
        empty=rootView.findViewById(R.id.empty);
    }

    private void initEvent()
    {
        
    }

    private void initListener()
    {
        lv_so.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Intent intent = new Intent(ctx, So_Deliver_DetailActivity.class);
                // The order is read from the adapter, so it is the object the tapped row displays.
                So_Info item = (So_Info) so_Deliver_Adapter.getItem(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("So_Info", item);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        lv_so.setonRefreshListener(new RTPullListView.OnRefreshListener()
        {
            
            @Override
            public void onRefresh()
            {
                initData();
            }
        });
    }

    private void initData()
    {
        // A new NetUtil per load gives each request its own success and error callbacks.
        netUtil = new NetUtil();
        Map<String, Object> maps = new HashMap<String, Object>();
        maps.put("anycode", KApplication.loginInfo.getAnycode());
        maps.put("shop_id", KApplication.loginInfo.getShop_id());
        // No page parameter is sent, so each response is the full list and replaces the old one.
        maps.put("so_status", 4);
        jSONDataUrl = netUtil.spellUrl(ctx, R.string.json_root, R.string.json_shop_so_list, maps);
        netUtil.setCallBack(new INetCallBack()
        {
            @Override
            public void postExec(JsonModel jsonModel)
            {
                // The spinner stops before the result code is checked, so it also ends on failure
                // codes.
                lv_so.onRefreshComplete();
                if (jsonModel.get_resultCode() == 1000)
                {
                    so_Infos = So_DataManager.getInstanct().get_SoList(jsonModel.get_data());
                    bindData();
                }
                else
                    MessageShow("操作失败：" + jsonModel.get_error());
            }
        });
        netUtil.setCallBack_Error(new INetCallBack_Error()
        {
            
            @Override
            public void postExec(String exString)
            {
                // Network errors only stop the spinner; no message appears and the current rows
                // stay.
                lv_so.onRefreshComplete();
            }
        });
        LogTM.I(jSONDataUrl);
        netUtil.TransferData_Get(ctx, jSONDataUrl);
    }

    private void bindData()
    {
        // Sorting uses So_Info's own compareTo order.
        Collections.sort(so_Infos);
        
        // With zero orders the list is hidden and the empty view shown; the adapter keeps its
        // previous rows because the block below is skipped.
        if(so_Infos.size()==0)
        {
            lv_so.setVisibility(View.GONE);
            empty.setVisibility(View.VISIBLE);
        }
        else
        {
            lv_so.setVisibility(View.VISIBLE);
            empty.setVisibility(View.GONE);
        }
        if (so_Infos != null && so_Infos.size() > 0)
        {
            if (so_Deliver_Adapter == null)
            {
                so_Deliver_Adapter = new So_Deliver_Adapter(ctx, so_Infos);
                lv_so.setAdapter(so_Deliver_Adapter);
            }
            else
            {
                // After the view is rebuilt, lv_so is a new list view while the adapter field
                // survives, so the adapter is attached again before refilling.
                if (lv_so.getAdapter() == null)
                    lv_so.setAdapter(so_Deliver_Adapter);
                so_Deliver_Adapter.setDatas(so_Infos);
            }
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Pairs with the registration in onCreateView.
        EventBus.getDefault().unregister(this);
    }

}
