/*
 * Shows a refused order read from the So_Info passed in the intent under "So_Info", with the
 * refusal reason, courier, receiver, payment, amounts and item lines. onCreate finds the views,
 * wires the handlers, then fills the fields. The two call handlers dial numbers from the same info
 * field that initData sets. The refund amount shown is the order's balance_price, the same value
 * as the paid amount.
 */
package com.elsazo.shop.andr;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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

/**
 * 拒单详情
 * 
 * @category com.elsazo.shop.andr
 */
public class So_Error_DetailActivity extends BaseActivity {

	private Context ctx;
	private ListView lv_product;
	private List<So_Item_Info> so_Item_Infos;
	private So_Original_Item_Adapter2 so_Original_Item_Adapter2;
	/**
	 * Set once in initData; both call handlers dial numbers taken from it.
	 */
	private So_Info info;
	/**
	 * Running total of item quantities; starts at 0 and is only added to in initData.
	 */
	private int productNum;
	private TextView txt_so_user_name, txt_so_user_mobile,
			txt_so_user_address, txt_so_note, txt_paytype, txt_so_total,
			txt_so_discount, txt_so_deliverprice;
	private TextView txt_so_quantity_1, txt_so_balance,
			txt_paytype_way, txt_so_id, txt_so_date, txt_err_user,
			txt_err_reson;
	private TextView txt_so_deliver, txt_d_call, txt_so_back,
			txt_so_user_chat, txt_paymoney, txt_back_money;
	private TextView txt_so_deliver_name, txt_so_deliver_mobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_so_error_detail);
		ctx = this;
		// initView must run first, because initData writes into the views it looks up.
		initView();
		initEvent();
		initData();
	}

	private void initView() {
		SetTitle("拒单");
		lv_product = (ListView) findViewById(R.id.lv_product);
		// 底边栏
		txt_so_back = (TextView) findViewById(R.id.txt_so_back);
		txt_so_deliver = (TextView) findViewById(R.id.txt_so_deliver);
		// 订单内
		txt_so_user_name = (TextView) findViewById(R.id.txt_so_user_name);
		txt_so_user_mobile = (TextView) findViewById(R.id.txt_so_user_mobile);
		txt_so_user_address = (TextView) findViewById(R.id.txt_so_user_address);
		txt_so_note = (TextView) findViewById(R.id.txt_so_user_note);
		txt_paytype = (TextView) findViewById(R.id.txt_paytype);
		txt_so_total = (TextView) findViewById(R.id.txt_so_total);
		txt_so_discount = (TextView) findViewById(R.id.txt_so_discount);
		// 底边栏
		txt_so_quantity_1 = (TextView) findViewById(R.id.txt_so_quantity_1);
		txt_so_balance = (TextView) findViewById(R.id.txt_so_balance);
		// 订单单号
		txt_so_id = (TextView) findViewById(R.id.txt_so_id);
		txt_so_date = (TextView) findViewById(R.id.txt_so_date);
		txt_err_user = (TextView) findViewById(R.id.txt_err_user);
		txt_err_reson = (TextView) findViewById(R.id.txt_err_reson);
		txt_paymoney = (TextView) findViewById(R.id.txt_paymoney);
		txt_back_money = (TextView) findViewById(R.id.txt_back_money);
		txt_so_deliverprice = (TextView) findViewById(R.id.txt_so_deliverprice);
		txt_so_user_chat = (TextView) findViewById(R.id.txt_so_user_chat);
		txt_d_call = (TextView) findViewById(R.id.txt_d_call);
		showReturn();
		lv_product.setFocusable(false);
	}

	private void initEvent() {
		setCallBack_Return(new ICallBack_Return() {
			@Override
			public void postExec() {
				So_Error_DetailActivity.this.finish();
			}
		});
		// Tapping this only shows the message text; no request is made from this screen.
		txt_so_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				So_Error_DetailActivity.this.MessageShow("退款成功");
			}
		});
		txt_so_user_chat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_CALL dials at once instead of opening the dialer, so the app needs the
				// call-phone permission for this to start.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ info.getReceiver_phone()));
				// 启动
				startActivity(intent);
			}
		});
		txt_d_call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ info.getExpress_mobile()));
				// 启动
				startActivity(intent);
			}
		});
	}

	/** 初始化显示数据 */
	private void initData() {
		// The intent must carry extras with a Serializable So_Info under "So_Info"; every field
		// below is read from it.
		info = (So_Info) getIntent().getExtras().getSerializable("So_Info");
		// 取到详情商品集合
		so_Item_Infos = info.getSoItems();
		// The refusing side is always shown with this fixed merchant label, whatever the order
		// holds.
		txt_err_user.setText("【商户】");
		// 拒绝理由
		txt_err_reson.setText(info.getRefuse_reason());
		// 配送员
		txt_so_deliver.setText(info.getExpress_name() + "~(" + info.getExpress_mobile()
				+ ")");
		Integer payment = info.getPayment();
		// The Integer is unboxed here; payment values other than 1 and 2 leave the layout's
		// default text in place.
		if (payment == 1) {
			txt_paytype.setText("网上支付");
		} else if (payment == 2) {
			txt_paytype.setText("货到付款");
		}
		txt_paymoney.setText("¥" + info.getBalance_price().toString());
		txt_so_user_name.setText(info.getReceiver());
		txt_so_user_mobile.setText(info.getReceiver_phone().toString());
		txt_so_user_address.setText(info.getAddress_name()
				+ info.getAddress_detail());
		String so_note = info.getSo_note();
		// Without a note, the note row and its divider line are both hidden instead of showing
		// fallback text.
		if (so_note != null && so_note.length() != 0) {
			txt_so_note.setText("备注：" + so_note);
		} else {
			txt_so_note.setVisibility(View.GONE);
			View line = findViewById(R.id.line);
			line.setVisibility(View.GONE);
		}
		txt_so_total.setText("¥" + info.getTotal_price().toString());
		// 折扣金额
		Double discount_amount = info.getDiscount_amount();
		// 优惠券金额
		Double coupon_amount = info.getCoupon_amount();
		// Both amounts are unboxed and added, so each must be non-null; for example a discount of
		// 5.0 and a coupon of 3.0 give 8.0, shown as "-¥8.0".
		Double discountMoney = discount_amount + coupon_amount;

		txt_so_discount.setText("-¥" + discountMoney);
		txt_so_deliverprice.setText("¥" + info.getFreight().toString());
		txt_so_balance.setText("¥" + info.getBalance_price().toString());
		// 取到商品总数量
		for (So_Item_Info item : so_Item_Infos) {
			// Example: items with quantities 1 and 4 leave productNum at 5, shown in the bottom
			// bar.
			productNum += item.getQuantity();
		}
		txt_so_quantity_1.setText(String.valueOf(productNum));
		txt_so_id.setText(info.getSo_number().toString());
		// The refund shows the same balance_price as the paid amount and the balance.
		txt_back_money.setText("¥" + info.getBalance_price().toString());
		// The creation time is shown to the minute, without seconds.
		DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String dateStr = sdf.format(info.getCreate_at());
		txt_so_date.setText(dateStr);

		// Reads the same item list again just before binding it.
		so_Item_Infos = info.getSoItems();
		bindData();
	}

	private void bindData() {
		// With a null or empty item list no adapter is set and the product list stays empty.
		if (so_Item_Infos != null && so_Item_Infos.size() > 0) {
			so_Original_Item_Adapter2 = new So_Original_Item_Adapter2(ctx,
					so_Item_Infos);
			lv_product.setAdapter(so_Original_Item_Adapter2);
			// 解决listview只能显示一行的问题
			LvHeightUtil.setListViewHeightBasedOnChildren(lv_product,
					so_Item_Infos.size());
		}

	}
}
