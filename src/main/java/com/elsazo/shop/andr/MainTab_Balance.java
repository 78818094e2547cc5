/*
 * Fragment listing the current shop's settlement payment records. onCreateView inflates the
 * layout, keeps it in rootView, wires item clicks and requests the list with a GET carrying
 * anycode and shop_id. On result code 1000 the parsed list becomes balance_Infos and bindData
 * attaches a new adapter. A click opens Balance_PayItems_Activity with that record's balance_id.
 */
package com.elsazo.shop.andr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elsazo.shop.andr.adapter.Main_Balance_SoPay_List_Adapter;
import com.elsazo.shop.andr.app.KApplication;
import com.elsazo.shop.andr.commom.INetCallBack;
import com.elsazo.shop.andr.commom.LogTM;
import com.elsazo.shop.andr.commom.NetUtil;
import com.elsazo.shop.andr.data.Balance_SoPay_List_DataManager;
import com.elsazo.shop.andr.model.Balance_SoPay_List_Info;
import com.elsazo.shop.andr.model.JsonModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainTab_Balance extends BaseFragment {


    Context ctx;

    ListView lv_balance;

    List<Balance_SoPay_List_Info> balance_Infos;

    Main_Balance_SoPay_List_Adapter main_Balance_Adapter;

    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.view_main_balance, container, false);

        ctx = view.getContext();

        // rootView must be set before initView, which looks up the list inside it.
        rootView = view;

        initView();

        initEvent();

        initData();

        return rootView;
    }


    private void initView() {
        lv_balance = (ListView) rootView.findViewById(R.id.lv_balance);

    }

    private void initEvent() {

        lv_balance.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The adapter is given this same list, so the clicked position is used directly as
                // an index into it; before bindData runs there are no rows to click.
                Balance_SoPay_List_Info balance_Info = balance_Infos.get(position);

                Intent intent = new Intent(ctx, Balance_PayItems_Activity.class);
                intent.putExtra("balance_id",balance_Info.getBalance_id());
                startActivity(intent);

            }
        });
    }

    private void initData() {

        // A new NetUtil is made on every load, so each request gets its own callback.
        netUtil = new NetUtil();
        Map<String, Object> maps = new HashMap<String, Object>();
        maps.put("anycode", KApplication.loginInfo.getAnycode());
        maps.put("shop_id", KApplication.loginInfo.getShop_id());
        String JSONDataUrl = netUtil.spellUrl(ctx, R.string.json_root, R.string.json_shop_balance_pay_list, maps);

        LogTM.I(JSONDataUrl);
        netUtil.setCallBack(new INetCallBack() {

            @Override
            public void postExec(JsonModel _JsonModel) {
                // Any other result code only shows the server error, and the list keeps its
                // previous adapter and contents.
                if (_JsonModel.get_resultCode() == 1000) {
                    balance_Infos = Balance_SoPay_List_DataManager.getInstanct().getList(_JsonModel.get_data());


                    bindData();
                } else {
                    MessageShow("操作失败：" + _JsonModel.get_error());
                }
            }
        });
        netUtil.TransferData_Get(ctx, JSONDataUrl);
    }

    void bindData() {
        // Each successful load replaces the adapter rather than updating the old one.
        main_Balance_Adapter = new Main_Balance_SoPay_List_Adapter(ctx, balance_Infos);
        lv_balance.setAdapter(main_Balance_Adapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
