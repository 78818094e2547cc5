/*
 * Shows delivery people as rows of name and mobile number, with at most one check box checked: the
 * row whose position equals index. Callers set index with setIndex and must refresh the list
 * themselves, since neither setIndex nor setDatas calls notifyDataSetChanged. While drawing the
 * checked row, getView copies its deliver id into the static selected_Info, which every instance
 * shares.
 */
package com.elsazo.shop.andr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elsazo.shop.andr.R;
import com.elsazo.shop.andr.model.Deliver_Info;

import java.util.ArrayList;
import java.util.List;

public class So_Original_Deliver_Adapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context = null;
	private List<Deliver_Info> datas;
	/**
	 * Position of the selected row. The value -1 matches no position, so nothing is checked.
	 */
	private int index=-1;
	/**
	 * Only getView writes this, while drawing the index row. It therefore keeps its last value
	 * when the selection is cleared or that row is never drawn.
	 */
	public static Long selected_Info=0L;

	public So_Original_Deliver_Adapter(Context context, List<Deliver_Info> datas) {
		setDatas(datas);
		this.inflater = LayoutInflater.from(context);
		this.context = context;
	}
	public void setIndex(int index){
		this.index=index;
	}
	
	public int getIndex(){
		return this.index;
	}
	

	/**
	 * Unlike So_Original_Adapter, this does not notify observers, so a caller replacing the list
	 * must refresh it.
	 */
	public void setDatas(List<Deliver_Info> datas) {
		if (datas != null) {
			this.datas = datas;
		} else {
			this.datas = new ArrayList<Deliver_Info>();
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
			view = inflater.inflate(R.layout.item_so_original_deliver, null);
			ViewHolder holder = new ViewHolder();
			holder.txt_name = (TextView) view.findViewById(R.id.txt_name);
			holder.txt_mobile = (TextView) view.findViewById(R.id.txt_mobile);
			holder.layout_select = (LinearLayout) view.findViewById(R.id.layout_select);
			holder.chk_select=(CheckBox) view.findViewById(R.id.chk_select);
			holder.txt_line = (TextView) view.findViewById(R.id.txt_line);
			view.setTag(holder);
			
		}

		final ViewHolder vHolder = (ViewHolder) view.getTag();
		Deliver_Info info = this.datas.get(position);
		
		//详细信息
		vHolder.txt_name.setText(info.getName());
		vHolder.txt_mobile.setText(info.getMobile());
		if (this.index==position) {
			vHolder.chk_select.setChecked(true);			
			selected_Info=info.getDeliver_id();
		}else{
			vHolder.chk_select.setChecked(false);
		}
		
		// Only the last row hides its separator line, and INVISIBLE keeps the line's space in the
		// layout.
		if (position == this.datas .size() -1 ) {
			vHolder.txt_line.setVisibility(View.INVISIBLE);
		} else {
			vHolder.txt_line.setVisibility(View.VISIBLE);
		}
		
		vHolder.chk_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
			}
		});

		return view;
	}

	private class ViewHolder {
		TextView txt_name;
		TextView txt_mobile;
		LinearLayout layout_select;
		CheckBox chk_select;
		TextView txt_line;
	}

}
