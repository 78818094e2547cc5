/*
 * Feeds a list with one row per Balance_List_Info: a month-day label cut from the date, the order
 * quantity, the total price, and a divider line that is hidden under the last row. Rows are
 * recycled through a ViewHolder kept in each view's tag, and setDatas swaps a null list for an
 * empty one.
 */
package com.elsazo.shop.andr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elsazo.shop.andr.R;
import com.elsazo.shop.andr.model.Balance_List_Info;

import java.util.ArrayList;
import java.util.List;

public class Main_Balance_List_Adapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Balance_List_Info> datas;
	private Context context = null;

	public Main_Balance_List_Adapter(Context mcontext,
			List<Balance_List_Info> mdatas) {

		setDatas(mdatas);
		inflater = LayoutInflater.from(mcontext);
		this.context = mcontext;
	}

	public void setDatas(List<Balance_List_Info> ds) {
		if (ds != null) {
			this.datas = ds;
		} else {
			this.datas = new ArrayList<Balance_List_Info>();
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

			convertView = inflater.inflate(R.layout.item_main_balance_list,
					null);
			holder = new ViewHolder();
			holder.txt_date_one = (TextView) convertView
					.findViewById(R.id.txt_date_one);
			holder.txt_so_quantity = (TextView) convertView
					.findViewById(R.id.txt_so_quantity);
			holder.txt_so_total = (TextView) convertView
					.findViewById(R.id.txt_so_total);
			holder.txt_line = (TextView) convertView.findViewById(R.id.txt_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Balance_List_Info data = datas.get(position);
		String _date = data.getToday();
		// The date is expected as year-month-day, and pieces 1 and 2 give month-day, so a
		// YYYY-MM-DD value shows as MM-DD; a string with fewer than two dashes throws
		// ArrayIndexOutOfBoundsException.
		String[] _todays = _date.split("-");
        holder.txt_date_one.setText(_todays[1] + "-" + _todays[2]);
		holder.txt_so_quantity.setText(data.getSo_quantity().toString());
		// The price goes out through toString with no rounding, unlike the one-decimal formats of
		// the other balance rows.
		holder.txt_so_total.setText("¥" + data.getTotal_price().toString());
		// Both branches set visibility because a recycled view keeps whatever the previous row
		// left; INVISIBLE still takes up the line's space.
		if(position == datas.size()-1){
			holder.txt_line.setVisibility(View.INVISIBLE);
		}
		else{
			holder.txt_line.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	private class ViewHolder {
		private TextView txt_date_one;
		private TextView txt_so_quantity;
		private TextView txt_so_total;
		private TextView txt_line;
	}
}
