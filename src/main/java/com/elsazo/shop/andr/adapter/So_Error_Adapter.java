/*
 * Shows refused orders: a fixed merchant label, the refusal reason, price, receiver, phone,
 * address and payment method. The row's call button dials the receiver's phone, not a courier's.
 * Each row keeps its views in a ViewHolder stored in the row's tag, and setDatas refreshes the
 * attached list at once.
 */
package com.elsazo.shop.andr.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elsazo.shop.andr.R;
import com.elsazo.shop.andr.model.So_Info;

import java.util.ArrayList;
import java.util.List;

public class So_Error_Adapter extends BaseAdapter {

	private List<So_Info> datas;
	private Context context = null;
	private LayoutInflater inflater;

	public So_Error_Adapter(Context context,List<So_Info> datas) {
		setDatas(datas);
		inflater = LayoutInflater.from(context);
		this.context=context;
	}

	/**
	 * Swaps in the new list, or an empty one for null, and calls notifyDataSetChanged so the list
	 * redraws immediately.
	 */
	public void setDatas(List<So_Info> ds) {
		if (ds != null) {
			this.datas = ds;
		} else {
			this.datas = new ArrayList<So_Info>();
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position-1);
	}

	@Override
	public long getItemId(int position) {
		return position-1;
	}

	@Override
	public View getView(int position, View item, ViewGroup parent) {
		ViewHolder holder;
		// Looks up the child views once per inflated row; recycled rows reuse the holder from the
		// tag.
		if (item == null) {
			item = inflater.inflate(R.layout.item_so_error, null);
			holder = new ViewHolder();
			holder.txt_err_user = (TextView) item.findViewById(R.id.txt_err_user);
			holder.txt_err_reason = (TextView) item.findViewById(R.id.txt_err_reason);
			holder.txt_so_payinfo = (TextView) item.findViewById(R.id.txt_so_payinfo);
			holder.txt_so_money = (TextView) item.findViewById(R.id.txt_so_money);
			holder.txt_so_request = (TextView) item.findViewById(R.id.txt_so_request);
			holder.txt_so_name = (TextView) item.findViewById(R.id.txt_so_name);
			holder.txt_so_mobile = (TextView) item.findViewById(R.id.txt_so_mobile);
			holder.txt_so_call = (TextView) item.findViewById(R.id.txt_so_call);
			holder.txt_so_address = (TextView) item.findViewById(R.id.txt_so_address);	
			item.setTag(holder);
		} else {
			holder = (ViewHolder) item.getTag();
		}

		// Final so the call listener below captures this row's order; the listener is set again on
		// every bind.
		final So_Info data = datas.get(position);
	   
		// The label is the same on every row; only the reason text comes from the order.
		holder.txt_err_user.setText("【商户】");
		holder.txt_err_reason.setText(data.getRefuse_reason());
		// The price is shown as the ¥ sign followed directly by the value's toString.
		holder.txt_so_money.setText("¥"+data.getBalance_price().toString());
		holder.txt_so_name.setText(data.getReceiver());
		holder.txt_so_mobile.setText(data.getReceiver_phone().toString());
		holder.txt_so_address.setText(data.getAddress_name()+data.getAddress_detail());
		
		
		// 支付方式
		Integer payment = data.getPayment();
		// Code 1 shows the online-payment label and code 2 the cash-on-delivery label.
		if(payment==1){
			holder.txt_so_payinfo.setText("网上支付");
		}else if(payment==2){
			holder.txt_so_payinfo.setText("货到付款");
		}
		
		// 拨打电话
		holder.txt_so_call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Builds a tel: URI from the receiver's phone. ACTION_CALL dials without
				// confirmation and needs the CALL_PHONE permission.
				Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + data.getReceiver_phone()));
				context.startActivity(callIntent);
			}
		});
	
		return item;
	}

	private class ViewHolder {
		private TextView txt_err_user;
		private TextView txt_err_reason;
		private TextView txt_so_request;
		private TextView txt_so_name;
		private TextView txt_so_mobile;
		private TextView txt_so_money;
		private TextView txt_so_address;
		private TextView txt_so_payinfo;
		private TextView txt_so_call;
	}
}
