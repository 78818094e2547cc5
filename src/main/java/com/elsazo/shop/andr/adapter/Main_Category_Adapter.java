/*
 * Feeds a list with one row per Category3_Info, showing a category name and two product counts.
 * The name comes from the first-level name when that is non-empty, and from the second-level name
 * otherwise. setDatas swaps null for an empty list and calls notifyDataSetChanged, so replacing
 * the list refreshes an attached view at once. The constructor makes that call before any list
 * view observes the adapter, so there is no one to notify at that point.
 */
package com.elsazo.shop.andr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elsazo.shop.andr.R;
import com.elsazo.shop.andr.model.Category3_Info;

import java.util.ArrayList;
import java.util.List;

public class Main_Category_Adapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Category3_Info> datas;
	private Context context = null;

	public Main_Category_Adapter(Context mcontext, List<Category3_Info> mdatas) {

		setDatas(mdatas);
		inflater = LayoutInflater.from(mcontext);
		this.context = mcontext;
	}

	public void setDatas(List<Category3_Info> ds) {
		if (ds != null) {
			this.datas = ds;
		} else {
			this.datas = new ArrayList<Category3_Info>();
		}
		notifyDataSetChanged();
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

			convertView = inflater.inflate(R.layout.item_main_category, null);
			holder = new ViewHolder();
			holder.txt_category_name = (TextView) convertView
					.findViewById(R.id.txt_category_name);
			holder.txt_online_count = (TextView) convertView
					.findViewById(R.id.txt_online_count);

			holder.txt_product_count = (TextView) convertView
					.findViewById(R.id.txt_product_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Category3_Info data = datas.get(position);
		
		// A null or empty first-level name falls back to the second-level one, which is set as it
		// is, even if empty.
		if((data.getCategory1_name() != null) && (data.getCategory1_name().length() > 0))
		{
			holder.txt_category_name.setText(data.getCategory1_name());
		}
		else
		{
			holder.txt_category_name.setText(data.getCategory2_name());
		}	
		
		// Both counts go through toString, so each must be non-null for the row to bind.
		holder.txt_online_count.setText(data.getProduct_online_count().toString());	
		holder.txt_product_count.setText(data.getProduct_all_count().toString());	
		return convertView;
	}

	private class ViewHolder {
		private TextView txt_category_name;
		private TextView txt_online_count;
		private TextView txt_product_count;
	}
}
