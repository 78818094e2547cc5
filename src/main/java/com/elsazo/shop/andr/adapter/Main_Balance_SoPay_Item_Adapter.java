/*
 * Feeds a list with one row per Balance_SoPay_Item_Info, showing the finish date as month-day, the
 * order id, the total price and the freight. Rows reuse a ViewHolder stored in the view's tag, and
 * a null list given to setDatas becomes an empty one. The adapter never calls notifyDataSetChanged
 * itself.
 */
package com.elsazo.shop.andr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elsazo.shop.andr.R;
import com.elsazo.shop.andr.model.Balance_SoPay_Item_Info;

import java.util.ArrayList;
import java.util.List;

public class Main_Balance_SoPay_Item_Adapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Balance_SoPay_Item_Info> datas;
	private Context context = null;

	public Main_Balance_SoPay_Item_Adapter(Context mcontext,
			List<Balance_SoPay_Item_Info> mdatas) {

		setDatas(mdatas);
		inflater = LayoutInflater.from(mcontext);
		this.context = mcontext;
	}

	public void setDatas(List<Balance_SoPay_Item_Info> ds) {
		if (ds != null) {
			this.datas = ds;
		} else {
			this.datas = new ArrayList<Balance_SoPay_Item_Info>();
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

			convertView = inflater.inflate(
					R.layout.item_main_balance_pay_item, null);
			holder = new ViewHolder();
			holder.txt_so_id = (TextView) convertView.findViewById(R.id.txt_so_id);
			holder.txt_total_price = (TextView) convertView
					.findViewById(R.id.txt_total_price);
			holder.txt_freight = (TextView) convertView
					.findViewById(R.id.txt_freight);
			holder.txt_finish_at = (TextView) convertView
					.findViewById(R.id.txt_finish_at);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Balance_SoPay_Item_Info data = datas.get(position);
		String _date = data.getFinish_at();
		// Pieces 1 and 2 of the dash split become month-day. Piece 2 is everything after the
		// second dash, so a time written after the day stays in the label, and a string with fewer
		// than two dashes throws.
		String[] _todays = _date.split("-");
		holder.txt_finish_at.setText(_todays[1] + "-" + _todays[2]);
		holder.txt_so_id.setText(data.getSo_id().toString());
		// %.1f rounds to one decimal, so 12.34 shows as ￥12.3; String.format uses the device's
		// default locale, so the decimal mark can differ by locale.
		holder.txt_total_price.setText("￥"
				+ String.format("%.1f", data.getTotal_price()));
		holder.txt_freight
				.setText("￥" + String.format("%.1f", data.getFreight()));
		return convertView;
	}

	private class ViewHolder {
		private TextView txt_finish_at;
		private TextView txt_so_id;
		private TextView txt_total_price;
		private TextView txt_freight;
	}
}
