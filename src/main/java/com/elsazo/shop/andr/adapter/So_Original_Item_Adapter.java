/*
 * Renders each So_Item_Info order line as its product name and quantity. So_Original_Adapter
 * builds this adapter for the nested list inside every order row.
 */
package com.elsazo.shop.andr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elsazo.shop.andr.R;
import com.elsazo.shop.andr.model.So_Item_Info;

import java.util.ArrayList;
import java.util.List;

public class So_Original_Item_Adapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context = null;
	private List<So_Item_Info> datas;

	public So_Original_Item_Adapter(Context context, List<So_Item_Info> datas) {
		setDatas(datas);
		this.inflater = LayoutInflater.from(context);
		this.context = context;
	}

	/**
	 * A null list is replaced by an empty one, so getCount returns 0.
	 */
	public void setDatas(List<So_Item_Info> datas) {
		if (datas != null) {
			this.datas = datas;
		} else {
			this.datas = new ArrayList<So_Item_Info>();
		}
	}

	public int getCount() {
		return this.datas.size();
	}

	public Object getItem(int position) {
		return this.datas.get(position );
	}

	public long getItemId(int position) {
		return position ;
	}

	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = inflater.inflate(R.layout.item_so_original_prdcuct, null);
			ViewHolder holder = new ViewHolder();
			holder.txt_product_name= (TextView) view.findViewById(R.id.txt_product_name);
			holder.txt_quantity= (TextView) view.findViewById(R.id.txt_quantity);					
			view.setTag(holder);
		}

		ViewHolder vHolder = (ViewHolder) view.getTag();
		So_Item_Info info = this.datas.get(position);
		
		
		//详细信息
		vHolder.txt_product_name.setText(info.getProduct_name());		
		// The quantity gets an x prefix, so 3 reads "x3". getQuantity() is dereferenced, so a null
		// quantity throws here.
		vHolder.txt_quantity.setText("x"+info.getQuantity().toString());

		return view;
	}

	/**
	 * Caches the two text views in the row's tag, so a recycled row skips findViewById.
	 */
	private class ViewHolder {
		TextView txt_product_name;
		TextView txt_quantity;
	}
}
