/*
 * Shows the details of one finished order handed over by the list screen. onCreate binds the
 * views, makes the title-bar back action close the screen, then initData reads the So_Info from
 * the intent extras and writes its courier, receiver, note, payment type, amounts, order number,
 * dates and total item count into the text views. bindData then fills the product list from the
 * order's items and sizes it by their count.
 */
package com.elsazo.shop.andr;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elsazo.shop.andr.adapter.So_Original_Item_Adapter2;
import com.elsazo.shop.andr.commom.LvHeightUtil;
import com.elsazo.shop.andr.icallBack.ICallBack_Return;
import com.elsazo.shop.andr.model.So_Info;
import com.elsazo.shop.andr.model.So_Item_Info;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class So_Finish_DetailActivity extends BaseActivity
{
    private Context ctx;
    private So_Original_Item_Adapter2 so_Original_Item_Adapter2;
    private TextView txt_so_deliver;
    //收货人名字
    private TextView txt_so_user_name;
    //收货人电话
    private TextView txt_so_user_mobile;
    //收货人地址
    private TextView txt_so_user_address;
    //备注
    private TextView txt_so_note;
    
    //支付方式txt_paytype
    private TextView txt_paytype;
    
    //商品价格合计
    private TextView txt_so_total;
    
    //折扣
    private TextView txt_so_discount;
    
    //数量
    private TextView txt_so_quantity_1;
    
    //余额
    private TextView txt_so_balance;
    
    // ID
    private TextView txt_so_id;
    
    // 更新时间
    private TextView txt_so_time;
    
    // 下单日期
    private TextView txt_so_date;
    
    private TextView txt_paymoney;
    
    // 快递价格
    private TextView txt_so_deliverprice;
    
    private ListView lv_product;
    private List<So_Item_Info> so_Item_Infos;
    /**
     * Running total of item quantities, summed from zero once in initData.
     */
    private int productNum;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_so_finish_detail);
        ctx = this;

        initView();

        initEvent();

        initData();
    }

    // 控件
    private void initView()
    {
        SetTitle("已完成");
        lv_product=(ListView) findViewById(R.id.lv_product);
        txt_so_deliver = (TextView) findViewById(R.id.txt_so_deliver);
        
        txt_so_user_name=(TextView) findViewById(R.id.txt_so_user_name);
        txt_so_user_mobile=(TextView) findViewById(R.id.txt_so_user_mobile);
        txt_so_user_address=(TextView) findViewById(R.id.txt_so_user_address);
        txt_so_note=(TextView) findViewById(R.id.txt_so_user_note);
        txt_paytype=(TextView)findViewById(R.id.txt_paytype);
        txt_so_total=(TextView)findViewById(R.id.txt_so_total);
        txt_so_discount=(TextView)findViewById(R.id.txt_so_discount);
        txt_so_quantity_1=(TextView)findViewById(R.id.txt_so_quantity_1);
        txt_so_balance=(TextView)findViewById(R.id.txt_so_balance);
        txt_so_id=(TextView)findViewById(R.id.txt_so_id);
        txt_so_time=(TextView)findViewById(R.id.txt_so_time);
        txt_so_date=(TextView)findViewById(R.id.txt_so_date);
        txt_paymoney=(TextView)findViewById(R.id.txt_paymoney);
        txt_so_deliverprice=(TextView)findViewById(R.id.txt_so_deliverprice);
        
        //显示返回键
        showReturn();
        lv_product.setFocusable(false);
    }

    // 事件处理
    private void initEvent()
    {
        // 重写 顶部左侧导航条事件
        setCallBack_Return(new ICallBack_Return()
        {

            @Override
            public void postExec()
            {
                finish();
            }
        });
    }

    // 加载数据
    private void initData()
    {
        Bundle bundle = getIntent().getExtras();
        // The extras must hold the order under the key So_Info, the key the list fragments use
        // when opening this screen.
        So_Info info = (So_Info) bundle.getSerializable("So_Info");
        so_Item_Infos = info.getSoItems();
        // The courier is shown as the name followed by the phone in parentheses.
        txt_so_deliver.setText(info.getExpress_name()+"("+info.getExpress_mobile()+")");
        
        //收货人信息
        txt_so_user_name.setText(info.getReceiver());//收货人
        txt_so_user_mobile.setText(info.getReceiver_phone().toString());//收货人电话
        // Area name and address detail are joined with no separator.
        txt_so_user_address.setText(info.getAddress_name()+info.getAddress_detail());
        
        //备注
        String so_note = info.getSo_note();
        // A null or empty note hides both the note text and the separator view with id line, so no
        // blank row remains.
        if(so_note==null||so_note.length()==0){
            txt_so_note.setVisibility(View.GONE);
            findViewById(R.id.line).setVisibility(View.GONE);
        }else {
            txt_so_note.setText("备注："+so_note);
        }
        
        //支付方式1=线上支付,2=货到付款
        Integer payment=info.getPayment();
        // Payment codes other than 1 or 2 leave the layout's default text in place.
        if (payment==1) {
            txt_paytype.setText("网上支付");
        }else if (payment==2) {
            txt_paytype.setText("货到付款");
        }
        
        //商品合计价格
        txt_so_total.setText("¥"+String.format("%.1f", info.getTotal_price()));
        
        //折扣-优惠金额:总的折扣（会员与优惠券的折扣）
        Double discount_amount = info.getDiscount_amount();
        Double coupon_amount = info.getCoupon_amount();
        // Member discount and coupon amount are added into one figure shown as a deduction: 5.0
        // and 3.0 appear as -¥8.0.
        Double discountMoney = discount_amount+coupon_amount;
        txt_so_discount.setText("-¥"+String.format("%.1f", discountMoney));
        
        //快递支付
        txt_so_deliverprice.setText("¥"+String.format("%.1f", info.getFreight()));
        
        //余额
        txt_so_balance.setText("¥"+String.format("%.1f", info.getBalance_price()));
        
        //应付金额
        txt_paymoney.setText("¥"+String.format("%.1f", info.getBalance_price()));
        
        //单号
        txt_so_id.setText(info.getSo_number().toString());
        
        //日期格式
        DateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String dateCreateStr = sdf.format(info.getCreate_at());
        String dateUpStr = sdf.format(info.getUpdate_at());
        txt_so_time.setText(dateUpStr);
        txt_so_date.setText(dateCreateStr);
        
        //统计所有商品数量
        for (So_Item_Info item: so_Item_Infos) {
            // This counts units rather than product lines: items with quantities 2 and 3 show 5.
            productNum += item.getQuantity();
        }
        txt_so_quantity_1.setText(String.valueOf(productNum));
        
        bindData();
    }

    // 装载适配器
    private void bindData()
    {
        // With no items the adapter is never set and the product list stays empty.
        if (so_Item_Infos != null && so_Item_Infos.size() > 0)
        {
            so_Original_Item_Adapter2 = new So_Original_Item_Adapter2(ctx, so_Item_Infos);
            lv_product.setAdapter(so_Original_Item_Adapter2);
            // The height is computed after the adapter is attached, passing the item count so the
            // list is sized for all its rows.
            LvHeightUtil.setListViewHeightBasedOnChildren(lv_product, so_Item_Infos.size());
        }
    }
}
