/*
 * Feeds a list with one row per Balance_Info, showing its date and five money amounts, each with a
 * yuan sign and one decimal place. The constructor hands the list to setDatas, which turns null
 * into an empty list, so getCount and getView never meet a null list. getView inflates the row
 * layout only when no recycled view is passed in, and keeps its text views in a ViewHolder stored
 * as the view's tag. A recycled row reuses that holder, and only its text is replaced.
 */
package com.elsazo.shop.andr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elsazo.shop.andr.R;
import com.elsazo.shop.andr.model.Balance_Info;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class Main_Balance_Adapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Balance_Info> datas;
	private Context context = null;

	public Main_Balance_Adapter(Context mcontext, List<Balance_Info> mdatas) {

		setDatas(mdatas);
		inflater = LayoutInflater.from(mcontext);
		this.context = mcontext;
	}

	/**
	 * Keeps the caller's list object rather than a copy and does not call notifyDataSetChanged, so
	 * a list swapped in after the view is shown appears only after a refresh.
	 */
	public void setDatas(List<Balance_Info> ds) {
		if (ds != null) {
			this.datas = ds;
		} else {
			this.datas = new ArrayList<Balance_Info>();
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

			convertView = inflater.inflate(R.layout.item_main_balance, null);
			holder = new ViewHolder();
			holder.txt_date = (TextView) convertView.findViewById(R.id.txt_date);
			holder.txt_total = (TextView) convertView.findViewById(R.id.txt_total);
			holder.txt_paymoney_online = (TextView) convertView.findViewById(R.id.txt_paymoney_online);
			holder.txt_paymoney_offline = (TextView) convertView.findViewById(R.id.txt_paymoney_offline);
			holder.txt_express_money = (TextView) convertView.findViewById(R.id.txt_express_money);
			holder.txt_discount_money = (TextView) convertView.findViewById(R.id.txt_discount_money);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Balance_Info data = datas.get(position);
		// The pattern forces at least one integer digit and exactly one fraction digit, so 7
		// prints as 7.0 and 12.34 as 12.3.
		DecimalFormat df = new DecimalFormat("######0.0");
		holder.txt_date.setText(data.getToday());
		holder.txt_total.setText("￥" + df.format(data.getTotal()));
		holder.txt_paymoney_online.setText("￥" + df.format(data.getPaymoney_online()));
		holder.txt_paymoney_offline.setText("￥" + df.format(data.getPaymoney_offline()));
		holder.txt_express_money.setText("￥" + df.format(data.getExpress_money()));
		// The discount column is filled from the coupon amount.
		holder.txt_discount_money.setText("￥" + df.format(data.getCoupon_money()));
		return convertView;
	}

	private class ViewHolder {
		private TextView txt_date;
		private TextView txt_total;
		private TextView txt_paymoney_online;
		private TextView txt_paymoney_offline;
		private TextView txt_express_money;
		private TextView txt_discount_money;
	}
}
