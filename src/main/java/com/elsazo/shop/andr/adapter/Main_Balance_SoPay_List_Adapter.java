/*
 * Feeds a list with one row per Balance_SoPay_List_Info, showing a period as start and end
 * month-day labels, the order count and the total price. getView inflates a row only when nothing
 * is recycled and caches its four text views in a ViewHolder tag. setDatas keeps the caller's
 * list, or an empty one for null.
 */
package com.elsazo.shop.andr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elsazo.shop.andr.R;
import com.elsazo.shop.andr.model.Balance_SoPay_List_Info;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class Main_Balance_SoPay_List_Adapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Balance_SoPay_List_Info> datas;
	private Context context = null;

	public Main_Balance_SoPay_List_Adapter(Context mcontext,
			List<Balance_SoPay_List_Info> mdatas) {

		setDatas(mdatas);
		inflater = LayoutInflater.from(mcontext);
		this.context = mcontext;
	}

	public void setDatas(List<Balance_SoPay_List_Info> ds) {
		if (ds != null) {
			this.datas = ds;
		} else {
			this.datas = new ArrayList<Balance_SoPay_List_Info>();
		}
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.item_main_balance_so_pay, null);
			holder = new ViewHolder();
			holder.txt_start_at = (TextView) convertView.findViewById(R.id.txt_start_at);
			holder.txt_end_at = (TextView) convertView.findViewById(R.id.txt_end_at);
			holder.txt_so_count = (TextView) convertView.findViewById(R.id.txt_so_count);
			holder.txt_total_price = (TextView) convertView.findViewById(R.id.txt_total_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Balance_SoPay_List_Info data = datas.get(position);
		DecimalFormat df = new DecimalFormat("######0.0");
		String _start_at = data.getStart_at();
		// Both dates are split on dashes and must hold at least two; pieces 1 and 2 become the
		// month-day text, so a YYYY-MM-DD start shows as MM-DD.
		String[] _start_ats = _start_at.split("-");
          
		holder.txt_start_at.setText(_start_ats[1] +"-" +_start_ats[2]);
		String _end_at = data.getEnd_at();
		String[] _end_ats = _end_at.split("-");
		holder.txt_end_at.setText(_end_ats[1] +"-" +_end_ats[2]);
		// The count is turned into text with toString, so it must be non-null for the row to bind.
		holder.txt_so_count.setText(data.getSo_count().toString());
		// Prints the total with one decimal under the default locale, so 45.06 shows as ￥45.1.
		holder.txt_total_price.setText("￥"
				+ String.format("%.1f", data.getTotal_price()));
		return convertView;
	}

	private class ViewHolder {
		private TextView txt_start_at;
		private TextView txt_end_at;
		private TextView txt_so_count;
		private TextView txt_total_price;
		
	}
}
