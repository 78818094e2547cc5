/*
 * Binds a list of So_Info orders to item_so_original rows showing the address, balance, note,
 * payment type, creation time and total piece count. Each row also holds a nested, non-interactive
 * ListView of the order's lines, fed by So_Original_Item_Adapter. Rows are recycled through a
 * ViewHolder kept in the view's tag, and setDatas swaps the backing list and refreshes the list at
 * once.
 */
package com.elsazo.shop.andr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elsazo.shop.andr.R;
import com.elsazo.shop.andr.commom.LvHeightUtil;
import com.elsazo.shop.andr.model.So_Info;
import com.elsazo.shop.andr.model.So_Item_Info;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class So_Original_Adapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context = null;
	/**
	 * Held by reference, not copied, and never null once setDatas has run.
	 */
	private List<So_Info> datas;

	public So_Original_Adapter(Context context, List<So_Info> datas) {
		setDatas(datas);
		this.inflater = LayoutInflater.from(context);
		this.context = context;
	}

	public void setDatas(List<So_Info> datas) {
		// A null argument becomes an empty list, so getCount returns 0 instead of throwing.
		if (datas != null) {
			this.datas = datas;
		} else {
			this.datas = new ArrayList<So_Info>();
		}
		this.notifyDataSetChanged();
	}

	public int getCount() {
		return this.datas.size();
	}

	public Object getItem(int position) {
		return this.datas.get(position - 1);
	}

	public long getItemId(int position) {
		return position - 1;
	}

	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = inflater.inflate(R.layout.item_so_original, null);
			ViewHolder holder = new ViewHolder();
			holder.txt_address = (TextView) view.findViewById(R.id.txt_address);
			holder.txt_time_request = (TextView) view.findViewById(R.id.txt_time_request);
			holder.txt_paytype = (TextView) view.findViewById(R.id.txt_paytype);
			holder.txt_so_total = (TextView) view.findViewById(R.id.txt_so_total);
			holder.txt_so_money = (TextView) view.findViewById(R.id.txt_so_money);
			holder.txt_so_date = (TextView) view.findViewById(R.id.txt_so_date);
			holder.lv_so_item = (ListView) view.findViewById(R.id.lv_so_item);
			view.setTag(holder);
		}

		ViewHolder vHolder = (ViewHolder) view.getTag();
		So_Info info = this.datas.get(position);
		
		
		//详细信息
		String address_name= info.getAddress_name();		
		// Keeps only the text after the first '#'. With no '#', indexOf gives -1 and substring(0)
		// keeps the whole name, so name "A#B" with detail "C" shows "BC".
		int index=address_name.indexOf("#");		
		String name = address_name.substring(index+1)+info.getAddress_detail();		
		vHolder.txt_address.setText(name);		
		vHolder.txt_so_money.setText("¥"+info.getBalance_price().toString());
		vHolder.txt_time_request.setText(info.getSo_note().toString());
		Integer payment=info.getPayment();
		// payment is an Integer that is unboxed for the comparison, so it must not be null. The
		// value 1 shows online payment, 2 shows cash on delivery, and any other value sets no
		// text.
		if(payment==1){
			vHolder.txt_paytype.setText("网上支付");
		}else if(payment==2){
			vHolder.txt_paytype.setText("货到付款");
		}
		
		// 下单日期		
		DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String dateStr = sdf.format(info.getCreate_at());		
		vHolder.txt_so_date.setText(dateStr);
		
		List<So_Item_Info> soItems = info.getSoItems();
		int productNum=0;
		// Sums the quantities of every line, so lines of 2 and 3 pieces show "共5件". A null list
		// leaves the total at 0.
		if (soItems != null) {
			for (So_Item_Info so_Item_Info : soItems) {
				productNum+=so_Item_Info.getQuantity();
			}
		}
		vHolder.txt_so_total.setText("共"+productNum+"件");
		
		//子项
		if (soItems!=null && soItems.size()>0) {
			So_Original_Item_Adapter adapter = new So_Original_Item_Adapter(context,soItems);		
			// The nested list is made neither clickable nor enabled, so it reacts to no taps. The
			// line count is then passed to LvHeightUtil to set its height.
			vHolder.lv_so_item.setClickable(false);
			vHolder.lv_so_item.setEnabled(false);
			vHolder.lv_so_item.setAdapter(adapter);
			LvHeightUtil.setListViewHeightBasedOnChildren(vHolder.lv_so_item,soItems.size());
		} else {
			// A recycled row may still carry the previous order's lines, so clearing the adapter
			// keeps them from showing under an order that has none.
			vHolder.lv_so_item.setAdapter(null);
		}

		return view;
	}

	private class ViewHolder {
		TextView txt_address;
		TextView txt_time_request;
		TextView txt_paytype;
		TextView txt_so_total;
		TextView txt_so_money;		
		TextView txt_so_date;
		ListView lv_so_item;
	}
}
