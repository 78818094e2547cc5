/*
 * Shows one new order passed in as a serialized So_Info and lets the shop send it to delivery,
 * refuse it or call the receiver. All fields and the item list are filled once from the extra; no
 * request is made until a refusal. Refusing opens a reason dialog tied to the same So_Info, and
 * its dismissal triggers the refuse request only when a non-empty reason is set. A successful
 * refusal posts sticky events for the new-order and error lists and closes the screen.
 */
package com.elsazo.shop.andr;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elsazo.shop.andr.adapter.So_Original_Item_Adapter2;
import com.elsazo.shop.andr.app.KApplication;
import com.elsazo.shop.andr.commom.INetCallBack;
import com.elsazo.shop.andr.commom.LvHeightUtil;
import com.elsazo.shop.andr.event.Event_Error_List;
import com.elsazo.shop.andr.event.Event_Original_List;
import com.elsazo.shop.andr.icallBack.ICallBack_Return;
import com.elsazo.shop.andr.model.JsonModel;
import com.elsazo.shop.andr.model.So_Info;
import com.elsazo.shop.andr.model.So_Item_Info;
import com.elsazo.shop.andr.view.dialog_so_original_refuse;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新订单点击进入的详情：去配送或拒绝
 */
public class So_Original_DetailActivity extends BaseActivity {

	private Context ctx;
	private ListView lv_product;
	private So_Info info;
	private List<So_Item_Info> so_Item_Infos;

	private TextView txt_so_user_name, txt_so_user_mobile, txt_so_user_address, txt_so_request,
			txt_paytype, txt_so_total, txt_so_discount, txt_so_deliverprice, txt_so_quantity_1,
			txt_so_balance, txt_paymoney, txt_so_id, txt_so_date, txt_so_user_chat, txt_so_go,
			txt_so_refuse;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_so_original_detail);
		ctx = this;
		initView();
		initEvent();
		initData();
	}

	private void initView() {
		SetTitle("新订单");
		showReturn();
		lv_product = (ListView) findViewById(R.id.lv_product);
		txt_so_user_name = (TextView) findViewById(R.id.txt_so_user_name);
		txt_so_user_mobile = (TextView) findViewById(R.id.txt_so_user_mobile);
		txt_so_user_address = (TextView) findViewById(R.id.txt_so_user_address);
		txt_so_request = (TextView) findViewById(R.id.txt_so_request);
		txt_paytype = (TextView) findViewById(R.id.txt_paytype);
		txt_so_total = (TextView) findViewById(R.id.txt_so_total);
		txt_so_discount = (TextView) findViewById(R.id.txt_so_discount);
		txt_so_deliverprice = (TextView) findViewById(R.id.txt_so_deliverprice);
		txt_so_quantity_1 = (TextView) findViewById(R.id.txt_so_quantity_1);
		txt_so_balance = (TextView) findViewById(R.id.txt_so_balance);
		txt_paymoney = (TextView) findViewById(R.id.txt_paymoney);
		txt_so_id = (TextView) findViewById(R.id.txt_so_id);
		txt_so_date = (TextView) findViewById(R.id.txt_so_date);
		txt_so_user_chat = (TextView) findViewById(R.id.txt_so_user_chat);
		txt_so_go = (TextView) findViewById(R.id.txt_so_go);
		txt_so_refuse = (TextView) findViewById(R.id.txt_so_refuse);
		// Keeps the embedded item list from taking focus.
		lv_product.setFocusable(false);
	}

	private void initEvent() {
		setCallBack_Return(new ICallBack_Return() {
			@Override
			public void postExec() {
				finish();
			}
		});
		// 去配送
		txt_so_go.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ctx, So_Original_DeliverActivity.class);
				// Only the order id is passed, under the key toDeliver.
				intent.putExtra("toDeliver", info.getSo_id().longValue());
				startActivity(intent);
			}
		});
		// 拒绝：选了原因后提交
		txt_so_refuse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog_so_original_refuse dialog = new dialog_so_original_refuse(ctx);
				// The dialog is given the order itself; the dismiss listener below reads the
				// chosen reason back from info.
				dialog.setListener(info);
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface d) {
						// Dismissing with no reason or an empty one sends nothing.
						if (info.getRefuse_reason() != null && info.getRefuse_reason().length() > 0)
							toRefuse();
					}
				});
				dialog.show();
			}
		});
		txt_so_user_chat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_CALL dials the receiver at once instead of opening the dialer.
				startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + info.getReceiver_phone())));
			}
		});
	}

	/** 拒绝订单 */
	private void toRefuse() {
		Map<String, Object> maps = new HashMap<String, Object>();
		maps.put("anycode", KApplication.loginInfo.getAnycode());
		maps.put("shop_id", KApplication.loginInfo.getShop_id());
		// The refuse request carries the login's shop, the order id and the reason read from info.
		maps.put("so_id", info.getSo_id());
		maps.put("refuse_reason", info.getRefuse_reason());
		String JSONDataUrl = netUtil.spellUrl(ctx, R.string.json_root, R.string.json_shop_so_refuse, maps);
		netUtil.setCallBack(new INetCallBack() {
			@Override
			public void postExec(JsonModel _JsonModel) {
				if (_JsonModel.get_resultCode() == 1000) {
					MessageShow("操作成功");
					// Both lists are notified before finish() closes this screen.
					EventBus.getDefault().postSticky(new Event_Original_List());
					EventBus.getDefault().postSticky(new Event_Error_List());
					finish();
				} else {
					MessageShow("操作失败：" + _JsonModel.get_error());
				}
			}
		});
		netUtil.TransferData_Get(ctx, JSONDataUrl);
	}

	private void initData() {
		// The caller must put the order under the key So_Info; this same object is what the
		// buttons read later.
		info = (So_Info) getIntent().getExtras().getSerializable("So_Info");
		so_Item_Infos = info.getSoItems();
		txt_so_user_name.setText(info.getReceiver());
		txt_so_user_mobile.setText(info.getReceiver_phone().toString());
		// Area name and detail are joined with no separator.
		txt_so_user_address.setText(info.getAddress_name() + info.getAddress_detail());
		String so_note = info.getSo_note();
		if (so_note != null && so_note.length() != 0)
			txt_so_request.setText("备注：" + so_note);
		else
			txt_so_request.setText("用户无特殊要求");
		// 1 shows online payment and 2 cash on delivery; any other value leaves the layout's
		// default text.
		if (info.getPayment() == 1) {
			txt_paytype.setText("网上支付");
		} else if (info.getPayment() == 2) {
			txt_paytype.setText("货到付款");
		}
		txt_so_total.setText("¥" + info.getTotal_price());
		// One line shows the sum of the discount and coupon amounts.
		txt_so_discount.setText("-¥" + (info.getDiscount_amount() + info.getCoupon_amount()));
		txt_so_deliverprice.setText("¥" + info.getFreight());
		// Shown quantity is the sum over items, for example items of 2 and 3 show 5.
		int productNum = 0;
		for (So_Item_Info item : so_Item_Infos) {
			productNum += item.getQuantity();
		}
		txt_so_quantity_1.setText(String.valueOf(productNum));
		txt_so_balance.setText("¥" + info.getBalance_price());
		// Balance and amount to pay both show getBalance_price().
		txt_paymoney.setText("¥" + info.getBalance_price());
		txt_so_id.setText(info.getSo_number());
		// Formatted in the device's default time zone.
		txt_so_date.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(info.getCreate_at()));
		if (so_Item_Infos.size() > 0) {
			lv_product.setAdapter(new So_Original_Item_Adapter2(ctx, so_Item_Infos));
			// The list sits in a scrolling page, so its height is set to fit every item row.
			LvHeightUtil.setListViewHeightBasedOnChildren(lv_product, so_Item_Infos.size());
		}
	}
}
