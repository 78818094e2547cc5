/*
 * Shows orders being delivered, one So_Info per row: address, note or a default text, receiver and
 * phone, payment method, price, courier name with mobile, and the summed item quantity. A call
 * button dials the courier's mobile through ACTION_CALL. Each row embeds a HorizontalListView that
 * gets a new So_Deliver_ItemAdapter over that order's items, or no adapter when the order has
 * none. setDatas refreshes the attached list at once.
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
import com.elsazo.shop.andr.model.So_Item_Info;
import com.elsazo.shop.andr.view.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

public class So_Deliver_Adapter extends BaseAdapter {

	private List<So_Info> datas;
	private Context context = null;
	private LayoutInflater inflater;

	public So_Deliver_Adapter(Context context,List<So_Info> datas) {
		setDatas(datas);
		inflater = LayoutInflater.from(context);
		this.context=context;
	}

	/**
	 * A null list becomes an empty one, and notifyDataSetChanged makes an attached list redraw
	 * with the new data right away.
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
		// Inflates and looks up the row views only for a new row; recycled rows get them back from
		// the tag.
		if (item == null) {
			item = inflater.inflate(R.layout.item_so_deliver, null);
			holder = new ViewHolder();
			holder.txt_so_address = (TextView) item.findViewById(R.id.txt_so_address);
			holder.txt_so_request = (TextView) item.findViewById(R.id.txt_so_request);
			holder.txt_so_name = (TextView) item.findViewById(R.id.txt_so_name);
			holder.txt_so_mobile = (TextView) item.findViewById(R.id.txt_so_mobile);
			holder.txt_so_num = (TextView) item.findViewById(R.id.txt_so_num);
			holder.txt_so_money = (TextView) item.findViewById(R.id.txt_so_money);
			holder.txt_so_payinfo = (TextView) item.findViewById(R.id.txt_so_payinfo);
			holder.txt_so_note = (TextView) item.findViewById(R.id.txt_so_note);
			holder.txt_d_name = (TextView) item.findViewById(R.id.txt_d_name);
			holder.txt_d_call = (TextView) item.findViewById(R.id.txt_d_call);
			holder.lv_so_item = (HorizontalListView) item.findViewById(R.id.lv_so_item);	
			
			item.setTag(holder);
		} else {
			holder = (ViewHolder) item.getTag();
		}

		final So_Info data = datas.get(position);
	   
		// 支付方式
		Integer payment = data.getPayment();
		// Payment code 1 shows the online-payment label and code 2 shows the cash-on-delivery
		// label.
		if(payment==1){
			holder.txt_so_payinfo.setText("网上支付");
		}else if(payment==2){
			holder.txt_so_payinfo.setText("货到付款");
		}
		// Name and detail are joined with no separator, so "Block A" and "Room 3" show as "Block
		// ARoom 3".
		holder.txt_so_address.setText(data.getAddress_name()+data.getAddress_detail());
		holder.txt_so_money.setText("¥"+data.getBalance_price().toString());
		holder.txt_so_name.setText(data.getReceiver());
		String so_note = data.getSo_note();
		// A null or empty note both show the default no-special-request text; any other note is
		// shown as is.
		if(so_note==null||so_note.length()==0){
			holder.txt_so_request.setText("用户无特殊要求");
		}else{
			holder.txt_so_request.setText(data.getSo_note());
		}
		holder.txt_so_mobile.setText(data.getReceiver_phone().toString());
		// Shows the courier as name followed by the mobile in parentheses.
		holder.txt_d_name.setText(data.getExpress_name()+"("+data.getExpress_mobile()+")");
		// 拨打电话
		holder.txt_d_call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_CALL places the call directly without the dialer's confirmation step,
				// which needs the CALL_PHONE permission; the number is the courier's mobile.
				Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + data.getExpress_mobile()));
				context.startActivity(callIntent);
			}
		});
		
		int productNum = 0;
		List<So_Item_Info> so_Item_Infos = data.getSoItems();
		// An order without an item list counts 0.
		if (so_Item_Infos != null) {
			// Sums quantities, not lines: items with quantities 2 and 3 show "共5件".
			for (So_Item_Info so_Item_Info : so_Item_Infos) {
				productNum+=so_Item_Info.getQuantity();
			}
		}
		
		holder.txt_so_num.setText("共"+productNum+"件");
		
		// 设置listview
		if(so_Item_Infos!=null && so_Item_Infos.size()>0){
			// Builds a fresh item adapter on each bind. The null adapter in the other branch
			// clears items that a recycled row still shows from its previous order.
			So_Deliver_ItemAdapter adapter=new So_Deliver_ItemAdapter(context, so_Item_Infos);
			holder.lv_so_item.setAdapter(adapter);
		}else{
			holder.lv_so_item.setAdapter(null);
		}
		
		return item;
	}

	private class ViewHolder {
		private TextView txt_so_address;
		private TextView txt_so_request;
		private TextView txt_so_name;
		private TextView txt_so_mobile;
		private TextView txt_so_num;
		private TextView txt_so_money;
		private TextView txt_so_payinfo;
		private TextView txt_so_note;
		private TextView txt_d_name;
		private TextView txt_d_call;
		private HorizontalListView lv_so_item;
	}
}
