/*
 * Shows the shop's finished orders in a pull-to-refresh list that loads one page at a time.
 * initData builds a list query from the login info and the current page, sends it through NetUtil,
 * and the success callback hands the parsed orders to bindData, which appends them to mList and
 * keeps the adapter, footer and empty view in step. Pull-down and the refresh event reset page, y
 * and mList before calling initData, while a footer tap keeps them so the next page is appended.
 * Tapping a row opens the detail screen with that order attached.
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

import com.elsazo.shop.andr.adapter.So_Finish_Adapter;
import com.elsazo.shop.andr.app.KApplication;
import com.elsazo.shop.andr.commom.INetCallBack;
import com.elsazo.shop.andr.commom.INetCallBack_Error;
import com.elsazo.shop.andr.commom.LogTM;
import com.elsazo.shop.andr.commom.NetUtil;
import com.elsazo.shop.andr.data.So_DataManager;
import com.elsazo.shop.andr.event.Event_Finish_List;
import com.elsazo.shop.andr.model.JsonModel;
import com.elsazo.shop.andr.model.So_Info;
import com.elsazo.shop.andr.view.RTPullListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class So_FinishFragment extends BaseFragment
{
    private Context ctx;
    private View rootView;
    private RTPullListView lv_so;
    private NetUtil netUtil;
    private String jSONDataUrl;

    /**
     * Next page to request, starting at 1; initData sends this value and then advances it.
     */
    private int page=1;
    // data
    private List<So_Info> so_Infos;
    /**
     * Every order shown so far across pages; the adapter is given this list, and resetting it to
     * empty makes the next bindData show only the fresh page.
     */
    private List<So_Info> mList;
    private So_Finish_Adapter so_Adapter;
    /**
     * Size of mList before the latest page was appended, used to scroll to the first new row after
     * a load-more; after a first page of 10 rows it is 10.
     */
    private int y=0;
    
    //pullList
    private View footerView;
    private ProgressBar moreProgressBar;
    private ImageView imgXl;
    
    // except view
    private View empty;
    
    /**
     * EventBus calls this for Event_Finish_List through the name registered in onCreateView plus
     * the MainThread suffix, so it runs on the UI thread; it resets paging exactly as a pull-down
     * does and reloads from page 1.
     */
    public void refresh_data_listMainThread(Event_Finish_List event){
        page=1;
        y=0;
        // The footer may have been hidden by an earlier empty page, so a fresh first load shows it
        // again.
        footerView.setVisibility(View.VISIBLE);
        mList=new ArrayList<So_Info>();
        initData();
    }
    

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.activity_so_finish, container, false);
        // The registration lasts until onDestroyView unregisters it, so refresh events only reach
        // a fragment whose views exist.
        EventBus.getDefault().register(this, "refresh_data_list",Event_Finish_List.class);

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
        // The footer is inflated without a parent and added under the list in initEvent; it holds
        // the spinner and arrow image that are swapped during a load-more.
        footerView = getActivity().getLayoutInflater().inflate(R.layout.pulllist_footview, null);
        moreProgressBar = (ProgressBar) footerView.findViewById(R.id.footer_progress);
        imgXl=(ImageView) footerView.findViewById(R.id.img_xl);
    }

    private void initEvent()
    {
        lv_so.addFooterView(footerView);
    }

    private void initListener()
    {
        lv_so.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Intent intent = new Intent(ctx, So_Finish_DetailActivity.class);
                // The whole order travels as a Serializable extra under the key So_Info, which
                // So_Finish_DetailActivity reads back.
                So_Info item = (So_Info) so_Adapter.getItem(position);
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
                page=1;
                y=0;
                footerView.setVisibility(View.VISIBLE);
                mList=new ArrayList<So_Info>();
                initData();
            }
        });
        footerView.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                // The spinner replaces the arrow until a callback or bindData swaps them back.
                moreProgressBar.setVisibility(View.VISIBLE);
                imgXl.setVisibility(View.GONE);
                initData();
            }
        });
    }

    private void initData()
    {
        netUtil = new NetUtil();
        Map<String, Object> maps = new HashMap<String, Object>();
        // KApplication.loginInfo must already be set, since the account code and shop id are read
        // from it.
        maps.put("anycode", KApplication.loginInfo.getAnycode());
        maps.put("shop_id", KApplication.loginInfo.getShop_id());
        // The server list is filtered by so_status; this screen always asks for 5 and pages with
        // the page parameter.
        maps.put("so_status", 5);
        maps.put("page", page);
        jSONDataUrl = netUtil.spellUrl(ctx, R.string.json_root, R.string.json_shop_so_list, maps);
        LogTM.I("已完成的列表订单url="+jSONDataUrl);
        netUtil.setCallBack(new INetCallBack()
        {
            @Override
            public void postExec(JsonModel jsonModel)
            {
                lv_so.onRefreshComplete();
                // Only result code 1000 counts as success; any other code undoes the page advance
                // made after sending and shows the server's error text.
                if (jsonModel.get_resultCode() == 1000)
                {
                    so_Infos = So_DataManager.getInstanct().get_SoList(jsonModel.get_data());
                    bindData();
                }
                else
                {
                    // Example: page 2 was sent and page became 3; this sets it back to 2, so the
                    // next footer tap retries page 2.
                    page--;
                    moreProgressBar.setVisibility(View.GONE);
                    imgXl.setVisibility(View.VISIBLE);
                    MessageShow("操作失败：" + jsonModel.get_error());
                }
            }
        });
        netUtil.setCallBack_Error(new INetCallBack_Error()
        {
            
            @Override
            public void postExec(String exString)
            {
                lv_so.onRefreshComplete();
                // A transport error also undoes the advance and restores the footer, but shows no
                // message.
                page--;
                moreProgressBar.setVisibility(View.GONE);
                imgXl.setVisibility(View.VISIBLE);
            }
        });
        netUtil.TransferData_Get(ctx, jSONDataUrl);
        // The page is incremented as soon as the request is sent; a failed or rejected response
        // moves it back, so tapping the footer again asks for that page again.
        page++;
    }

    private void bindData()
    {
        moreProgressBar.setVisibility(View.GONE);
        imgXl.setVisibility(View.VISIBLE);
        // An empty page hides the footer, which ends load-more until a refresh shows it again.
        if(so_Infos.size()==0)footerView.setVisibility(View.GONE);
        // Only the newly fetched page is sorted by So_Info's own ordering, so rows are ordered
        // within a page while pages stay in arrival order.
        Collections.sort(so_Infos);
        if (so_Adapter == null)
        {
            //首次加载
            mList=new ArrayList<So_Info>();
            mList.addAll(so_Infos);
            // The first page's size becomes the scroll target for the first load-more.
            y=mList.size();
            so_Adapter = new So_Finish_Adapter(ctx, mList);
            lv_so.setAdapter(so_Adapter);
        }
        else
        {
            // 不是初始化加载(开始加载更多)
            if (lv_so.getAdapter() == null)
                lv_so.setAdapter(so_Adapter);
            // Example: with 10 rows shown and a new page of 10, mList grows to 20, the list
            // scrolls to position 10 and y becomes 20; after a refresh mList starts empty, so only
            // the new page is shown.
            mList.addAll(so_Infos);
            so_Adapter.setDatas(mList);
            lv_so.setSelection(y);
            y=mList.size();
        }
        isEmptyShow();
    }
    
    //空数据 显示添加布景
    private void isEmptyShow()
    {
        if(null==mList)mList=new ArrayList<So_Info>();
        // The empty view replaces the list whenever no rows have accumulated, such as a refresh
        // that returns nothing.
        if(mList.size()==0)
        {
            lv_so.setVisibility(View.GONE);
            empty.setVisibility(View.VISIBLE);
        }
        else
        {
            lv_so.setVisibility(View.VISIBLE);
            empty.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

}
