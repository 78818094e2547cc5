/*
 * Shows one order that is out for delivery and lets the shop finish it by sending the receiver's
 * code. onCreate finds the views, wires the click handlers, then fills the screen from the So_Info
 * passed in the intent under the key "So_Info". The call handlers and the finish handler all read
 * that same info field, which initData sets before the user can tap anything. The finish button
 * builds a GET request from the login info, the order id and the typed code. On result code 1000
 * it posts sticky Event_Deliver_List and Event_Finish_List events and closes the screen; otherwise
 * it reports a wrong receiving code.
 */
package com.elsazo.shop.andr;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elsazo.shop.andr.adapter.So_Original_Item_Adapter2;
import com.elsazo.shop.andr.app.KApplication;
import com.elsazo.shop.andr.commom.INetCallBack;
import com.elsazo.shop.andr.commom.INetCallBack_Error;
import com.elsazo.shop.andr.commom.LvHeightUtil;
import com.elsazo.shop.andr.commom.NetUtil;
import com.elsazo.shop.andr.event.Event_Deliver_List;
import com.elsazo.shop.andr.event.Event_Finish_List;
import com.elsazo.shop.andr.icallBack.ICallBack_Return;
import com.elsazo.shop.andr.model.JsonModel;
import com.elsazo.shop.andr.model.So_Info;
import com.elsazo.shop.andr.model.So_Item_Info;

import de.greenrobot.event.EventBus;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 配送中点击订单进入的详情
 * @category com.elsazo.shop.andr
 */
public class So_Deliver_DetailActivity extends BaseActivity{

	private Context ctx;
	private ListView lv_product;
	private List<So_Item_Info> so_Item_Infos;
	private So_Original_Item_Adapter2 so_Original_Item_Adapter2;
	/**
	 * Order passed in by the caller; set once in initData and read later by the two call handlers
	 * and by toFinish.
	 */
	private So_Info info;
	private NetUtil netUtil;
	private String JSONDataUrl;
	private TextView txt_d_name,txt_so_id,txt_so_date,txt_so_send,txt_d_call,txt_so_user_chat;
	
	private TextView txt_so_user_name,txt_so_user_mobile,txt_so_user_address,txt_so_user_note,txt_paytype
	,txt_so_total,txt_so_discount,txt_so_deliverprice;
	
	private TextView txt_so_quantity_1,txt_so_balance,txt_paymoney,txt_so_request;
	private EditText receiveCode;
	
	/**
	 * Running total of item quantities; it starts at 0 and is only added to in initData, which
	 * runs once per onCreate.
	 */
	private int productNum;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_so_deliver_detail);
		ctx = this;
		// Order matters: initData writes into the views that initView looks up, so initView must
		// come first.
		initView();
		initEvent();
		initData();
	}

	private void initView() {
		SetTitle("配送中");
		lv_product = (ListView) findViewById(R.id.lv_product);
		//收货码输入框
		receiveCode = (EditText) findViewById(R.id.editText1);
		txt_so_send = (TextView) findViewById(R.id.txt_so_send);
		//订单内
		txt_so_deliverprice = (TextView) findViewById(R.id.txt_so_deliverprice);
		txt_d_name = (TextView) findViewById(R.id.txt_d_name);
		txt_so_user_name = (TextView) findViewById(R.id.txt_so_user_name);
		txt_so_user_mobile = (TextView) findViewById(R.id.txt_so_user_mobile);
		txt_so_user_address = (TextView) findViewById(R.id.txt_so_user_address);
		txt_so_user_note = (TextView) findViewById(R.id.txt_so_user_note);
		txt_paytype = (TextView) findViewById(R.id.txt_paytype);
		txt_so_total = (TextView) findViewById(R.id.txt_so_total);
		txt_so_discount = (TextView) findViewById(R.id.txt_so_discount);
		//底边栏
		txt_so_quantity_1 = (TextView) findViewById(R.id.txt_so_quantity_1);
		txt_so_balance = (TextView) findViewById(R.id.txt_so_balance);
		//订单单号
		txt_so_id = (TextView) findViewById(R.id.txt_so_id);
		txt_so_date = (TextView) findViewById(R.id.txt_so_date);
		//备注
		txt_so_request = (TextView) findViewById(R.id.txt_so_request);
		txt_so_user_note = (TextView) findViewById(R.id.txt_so_user_note);
		txt_paymoney = (TextView) findViewById(R.id.txt_paymoney);
		//打电话给配送员
		txt_d_call = (TextView) findViewById(R.id.txt_d_call);
		//打电话给收货人
		txt_so_user_chat = (TextView) findViewById(R.id.txt_so_user_chat);
		showReturn();
		lv_product.setFocusable(false);
	}
	private void initEvent() {
		// The title bar's return action simply closes this screen without sending anything.
		setCallBack_Return(new ICallBack_Return() {
			@Override
			public void postExec() {
				So_Deliver_DetailActivity.this.finish();
				
			}
		});
		txt_so_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toFinish();
			}
		});
		
		//拨打电话
		txt_d_call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_CALL dials at once instead of opening the dialer, so the app needs the
				// call-phone permission for this to start.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + info.getExpress_mobile()));
				//启动
				startActivity(intent);
			}
		});
		txt_so_user_chat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + info.getReceiver_phone()));
				//启动
				startActivity(intent);
			}
		});
	}
	
	/**提交收货码到服务端,完成配送*/
	private void toFinish() {
		// A new NetUtil is made for each submission, so the callbacks set below belong only to
		// this request.
		netUtil = new NetUtil();
		Map<String, Object> maps = new HashMap<String, Object>();
		maps.put("anycode", KApplication.loginInfo.getAnycode());
		maps.put("shop_id", KApplication.loginInfo.getShop_id());
		maps.put("so_id", info.getSo_id());
		//v_code 收货码
		maps.put("v_code", receiveCode.getText().toString().trim());
		// The URL is built from the json_root and json_shop_so_finish string resources plus the
		// parameters in the map.
		JSONDataUrl = netUtil.spellUrl(ctx, R.string.json_root, R.string.json_shop_so_finish, maps);
		netUtil.setCallBack(new INetCallBack() {
			@Override
			public void postExec(JsonModel _JsonModel) {
				//结果码成功返回1000
				if (_JsonModel.get_resultCode() == 1000) {
					So_Deliver_DetailActivity.this.MessageShow("配送成功");
					// Sticky posts stay stored on the bus, so a list screen that registers after
					// this one closes still receives them and can reload.
					EventBus.getDefault().postSticky(new Event_Deliver_List());
					EventBus.getDefault().postSticky(new Event_Finish_List());
					So_Deliver_DetailActivity.this.finish();
				} else {
					// Any result code other than 1000 is reported as a wrong receiving code,
					// whatever error the server returned.
					So_Deliver_DetailActivity.this.MessageShow("操作失败："+"收货码错误!");
				}
			}
		});
		netUtil.setCallBack_Error(new INetCallBack_Error() {
			@Override
			public void postExec(String exString) {

			}
		});
		// The request is sent only after both callbacks are in place, so a fast reply cannot be
		// missed.
		netUtil.TransferData_Get(ctx, JSONDataUrl);
		
	}
	
	/**初始化显示数据*/
	private void initData() {
		// The intent must carry extras with a Serializable So_Info under "So_Info"; every field
		// below is read from it.
		info = (So_Info) getIntent().getExtras().getSerializable("So_Info");
		//取到详情商品集合
		so_Item_Infos = info.getSoItems();
		txt_d_name.setText(info.getExpress_name() + "(" + info.getExpress_mobile() +")");
		String so_note = info.getSo_note();
		// A null note and an empty note both fall back to the no-special-request text.
		if(so_note != null && so_note.length() != 0)
			txt_so_request.setText("备注："+so_note);
		else 
			txt_so_request.setText("用户无特殊要求");
		txt_so_user_name.setText(info.getReceiver());
		txt_so_user_mobile.setText(info.getReceiver_phone().toString());
		txt_so_user_address.setText(info.getAddress_name() + info.getAddress_detail());
		Integer payment = info.getPayment();
		// The Integer is unboxed for the comparison; payment values other than 1 and 2 leave the
		// layout's default text in place.
		if (payment == 1) {
			txt_paytype.setText("网上支付");
		} else if (payment == 2) {
			txt_paytype.setText("货到付款");
		}
		txt_paymoney.setText("¥" + info.getBalance_price().toString());
		txt_so_total.setText("¥" + info.getTotal_price().toString());
		//折扣金额
		Double discount_amount = info.getDiscount_amount();
		//优惠券金额
		Double coupon_amount = info.getCoupon_amount();
		// Both amounts are unboxed and added, so each must be non-null; for example a discount of
		// 5.0 and a coupon of 3.0 give 8.0, shown as "-¥8.0".
		Double discountMoney = discount_amount + coupon_amount;
		txt_so_discount.setText("-¥" + discountMoney);
		txt_so_deliverprice.setText("¥" + info.getFreight().toString());
		//取到商品总数量 
		for (So_Item_Info item : so_Item_Infos) {
			// Example: items with quantities 2 and 3 leave productNum at 5, shown in the bottom
			// bar.
			productNum += item.getQuantity();
		}
		txt_so_quantity_1.setText(String.valueOf(productNum));
		// The bottom-bar balance shows the same balance_price as the paid amount above.
		txt_so_balance.setText("¥" + info.getBalance_price().toString());
		txt_so_id.setText(info.getSo_number());
		// The creation time is shown to the minute, without seconds.
		DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String dateStr = sdf.format(info.getCreate_at());
		txt_so_date.setText(dateStr);
		bindData();
	}

	
	private void bindData() {
		// With a null or empty item list no adapter is set and the product list stays empty.
		if (so_Item_Infos != null && so_Item_Infos.size() > 0) {
			so_Original_Item_Adapter2 = new So_Original_Item_Adapter2(ctx, so_Item_Infos);
			lv_product.setAdapter(so_Original_Item_Adapter2);
			//解决listview只能显示一行的问题
			LvHeightUtil.setListViewHeightBasedOnChildren(lv_product,so_Item_Infos.size());
		}

	}

}
