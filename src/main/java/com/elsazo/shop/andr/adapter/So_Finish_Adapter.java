/*
 * Shows completed orders: order number, courier name with mobile, the order's update time to the
 * minute, receiver, phone, address, payment method, total item quantity and price. Rows have no
 * click actions. Each row caches its views in a ViewHolder in its tag, and setDatas refreshes the
 * attached list at once.
 */
package com.elsazo.shop.andr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elsazo.shop.andr.R;
import com.elsazo.shop.andr.model.So_Info;
import com.elsazo.shop.andr.model.So_Item_Info;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class So_Finish_Adapter extends BaseAdapter {

	private List<So_Info> datas;
	private Context context = null;
	private LayoutInflater inflater;

	public So_Finish_Adapter(Context context,List<So_Info> datas) {
		setDatas(datas);
		inflater = LayoutInflater.from(context);
		this.context=context;
	}

	/**
	 * Replaces the list, using an empty one for null, and calls notifyDataSetChanged so an
	 * attached list redraws straight away.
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
		// Only a new row is inflated and searched for its children; recycled rows return their
		// holder from the tag.
		if (item == null) {
			item = inflater.inflate(R.layout.item_so_finish, null);
			holder = new ViewHolder();
			holder.txt_so_id = (TextView) item.findViewById(R.id.txt_so_id);
			holder.txt_so_deliver = (TextView) item.findViewById(R.id.txt_so_deliver);
			holder.txt_so_time = (TextView) item.findViewById(R.id.txt_so_time);
			holder.txt_so_name = (TextView) item.findViewById(R.id.txt_so_name);
			holder.txt_so_mobile = (TextView) item.findViewById(R.id.txt_so_mobile);
			holder.txt_so_address = (TextView) item.findViewById(R.id.txt_so_address);
			holder.txt_so_payinfo = (TextView) item.findViewById(R.id.txt_so_payinfo);
			holder.txt_so_pro_count = (TextView) item.findViewById(R.id.txt_so_pro_count);
			holder.txt_so_money = (TextView) item.findViewById(R.id.txt_so_money);

			item.setTag(holder);
		} else {
			holder = (ViewHolder) item.getTag();
		}

		final So_Info data = datas.get(position);
	   
		// 订单号
		holder.txt_so_id.setText(data.getSo_number().toString());
		// 物流名称
		holder.txt_so_deliver.setText(data.getExpress_name()+"("+data.getExpress_mobile()+")");
		// 送达时间
		DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// Formats update_at as year-month-day hour:minute, with no seconds, in the device's
		// default time zone, using a new local formatter on each bind.
		String dateStr = sdf.format(data.getUpdate_at());
	
		holder.txt_so_time.setText(dateStr);
		holder.txt_so_name.setText(data.getReceiver());
		holder.txt_so_mobile.setText(data.getReceiver_phone().toString());
		holder.txt_so_address.setText(data.getAddress_name()+data.getAddress_detail());
		
		// Code 1 shows the online-payment label and code 2 the cash-on-delivery label.
		Integer payment = data.getPayment();
		if(payment==1){
			holder.txt_so_payinfo.setText("网上支付");
		}else if(payment==2){
			holder.txt_so_payinfo.setText("货到付款");
		}
		
		// Adds up quantities across the order's items: quantities 1, 1 and 4 show "共计6件商品".
		int productNum = 0;
		List<So_Item_Info> so_Item_Infos = data.getSoItems();
		for (So_Item_Info so_Item_Info : so_Item_Infos) {
			productNum+=so_Item_Info.getQuantity();
		}
		holder.txt_so_pro_count.setText("共计"+String.valueOf(productNum)+"件商品");
		// Shows the ¥ sign followed by the price's toString.
		holder.txt_so_money.setText("¥"+data.getBalance_price().toString());
		return item;
	}

	/**
	 * Caches the row's nine text views so a recycled row skips findViewById.
	 */
	private class ViewHolder {
		private TextView  txt_so_id;
		private TextView  txt_so_deliver;
		private TextView  txt_so_time;
		private TextView  txt_so_name;
		private TextView  txt_so_mobile;
		private TextView  txt_so_address;
		private TextView  txt_so_payinfo;
		private TextView  txt_so_pro_count;
		private TextView txt_so_money;
	}
}
