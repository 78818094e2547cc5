/*
 * Backs a list of Message_Info rows inflated from item_my_message. A ViewHolder in each row's tag
 * keeps the flag image and three text views, so recycled rows reuse them.
 */
package com.elsazo.shop.andr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elsazo.shop.andr.R;
import com.elsazo.shop.andr.model.Message_Info;

import java.util.ArrayList;
import java.util.List;

public class My_Message_Adapter extends BaseAdapter {

	private List<Message_Info> datas;
	private Context context = null;
	private LayoutInflater inflater;

	public My_Message_Adapter(Context context,List<Message_Info> datas) {
		setDatas(datas);
		inflater = LayoutInflater.from(context);
		this.context=context;
	}

	/**
	 * A null list becomes an empty one so getCount returns 0 instead of failing. No refresh is
	 * triggered here, so the caller must call notifyDataSetChanged.
	 */
	public void setDatas(List<Message_Info> ds) {
		if (ds != null) {
			this.datas = ds;
		} else {
			this.datas = new ArrayList<Message_Info>();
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
		// Uses the row position as the id.
		return position;
	}

	@Override
	public View getView(int position, View item, ViewGroup parent) {
		ViewHolder holder;
		// Inflates the layout only when the list passes no recycled row; otherwise it takes the
		// cached views from the row's tag.
		if (item == null) {
			item = inflater.inflate(R.layout.item_my_message, null);
			holder = new ViewHolder();
			holder.img_flag = (ImageView) item.findViewById(R.id.img_flag);	
			holder.txt_title = (TextView) item.findViewById(R.id.txt_title);	
			holder.txt_content = (TextView) item.findViewById(R.id.txt_content);
			holder.txt_date = (TextView) item.findViewById(R.id.txt_date);
			item.setTag(holder);
		} else {
			holder = (ViewHolder) item.getTag();
		}

		Message_Info data = datas.get(position);
		
		return item;
	}

	private class ViewHolder {
		private ImageView img_flag;
		private TextView txt_title;
		private TextView txt_content;
		private TextView txt_date;
		
	}
}
