/*
 * Lists the shop's orders of one status with pull-to-refresh and no paging. initData builds the
 * list query from the login info, sends it through NetUtil and on success hands the parsed list to
 * bindData, which sorts it, switches between the list and the empty view and gives the rows to the
 * adapter. A pull-down or an Event_Original_List event reloads the whole list, and tapping a row
 * opens So_Original_DetailActivity with that order.
 */
package com.elsazo.shop.andr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.elsazo.shop.andr.adapter.So_Original_Adapter;
import com.elsazo.shop.andr.app.KApplication;
import com.elsazo.shop.andr.commom.INetCallBack;
import com.elsazo.shop.andr.commom.INetCallBack_Error;
import com.elsazo.shop.andr.commom.LogTM;
import com.elsazo.shop.andr.commom.NetUtil;
import com.elsazo.shop.andr.data.So_DataManager;
import com.elsazo.shop.andr.event.Event_Original_List;
import com.elsazo.shop.andr.model.JsonModel;
import com.elsazo.shop.andr.model.So_Info;
import com.elsazo.shop.andr.view.RTPullListView;

import de.greenrobot.event.EventBus;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class So_OriginalFragment extends BaseFragment
{
    private Context ctx;
    private View rootView;
    private RTPullListView lv_so;
    private NetUtil netUtil;
    private String jSONDataUrl;

    // data
    private List<So_Info> so_Infos;
    /**
     * Created on the first non-empty result and reused afterwards; its rows are replaced wholesale
     * on each reload.
     */
    private So_Original_Adapter so_Original_Adapter;
    
    // except view
    private View empty;
    
    /**
     * EventBus calls this on the main thread for Event_Original_List, through the name registered
     * in onCreateView plus the MainThread suffix; it refetches the full list.
     */
    public void refresh_data_listMainThread(Event_Original_List event){
        initData();
    }
    

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.activity_so_original, container, false);
        EventBus.getDefault().register(this, "refresh_data_list",Event_Original_List.class);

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
                Intent intent = new Intent(ctx, So_Original_DetailActivity.class);
                So_Info item = (So_Info) so_Original_Adapter.getItem(position);
                Bundle bundle = new Bundle();
                // Uses the same So_Info key that the detail screens read.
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
        netUtil = new NetUtil();
        Map<String, Object> maps = new HashMap<String, Object>();
        maps.put("anycode", KApplication.loginInfo.getAnycode());
        maps.put("shop_id", KApplication.loginInfo.getShop_id());
        // The query always asks for so_status 3 and sends no page parameter, so each response is
        // taken as the complete list.
        maps.put("so_status", 3);
        jSONDataUrl = netUtil.spellUrl(ctx, R.string.json_root, R.string.json_shop_so_list, maps);
        netUtil.setCallBack(new INetCallBack()
        {
            @Override
            public void postExec(JsonModel jsonModel)
            {
                lv_so.onRefreshComplete();
                // 1000 is the only success code; otherwise the server's error text is shown and
                // the current rows stay as they are.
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
                // Transport errors only stop the refresh indicator; rows and empty view are left
                // unchanged.
                lv_so.onRefreshComplete();
            }
        });
        LogTM.I(jSONDataUrl);
        netUtil.TransferData_Get(ctx, jSONDataUrl);
    }

    private void bindData()
    {
        // Rows are ordered by So_Info's own ordering before display.
        Collections.sort(so_Infos);
        
        // Visibility follows the new result alone: an empty result hides the list and shows the
        // empty view.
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
        // The adapter is touched only for a non-empty result, so after an empty one it still holds
        // the previous rows, hidden behind the empty view.
        if (so_Infos != null && so_Infos.size() > 0)
        {
            if (so_Original_Adapter == null)
            {
                so_Original_Adapter = new So_Original_Adapter(ctx, so_Infos);
                lv_so.setAdapter(so_Original_Adapter);
            }
            else
            {
                if (lv_so.getAdapter() == null)
                    lv_so.setAdapter(so_Original_Adapter);
                // Each reload replaces the adapter's rows with the new list instead of appending
                // to them.
                so_Original_Adapter.setDatas(so_Infos);
            }
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Unregistering pairs with the register call in onCreateView, so no event reaches the
        // fragment after its views are gone.
        EventBus.getDefault().unregister(this);
    }

}
