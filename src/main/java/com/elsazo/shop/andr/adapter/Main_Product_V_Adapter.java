/*
 * Lists products with image, name, price and a checkbox whose state is kept outside the views, in
 * a static map from position to Boolean shared by every instance. The constructor fills the list,
 * makes a new map and marks each position false; setDatas does the same marking whenever a map
 * exists. getView only reads the map. Other code changes the selection through the static
 * getIsSelected and setIsSelected, and a change shows on the next bind.
 */
package com.elsazo.shop.andr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elsazo.shop.andr.R;
import com.elsazo.shop.andr.commom.ImageUrlUtil;
import com.elsazo.shop.andr.model.Product_Info;
import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Main_Product_V_Adapter extends BaseAdapter {

	/**
	 * Static, so a newly built adapter replaces the map used by any earlier instance.
	 */
	private static HashMap<Integer,Boolean> isSelected_Infos;
	private LayoutInflater inflater;
	private List<Product_Info> datas;
	private Context context = null;
	
	
	public Main_Product_V_Adapter(Context mcontext,
			 List<Product_Info> mdatas) {

		setDatas(mdatas);
		inflater = LayoutInflater.from(mcontext);
		this.context = mcontext;
		isSelected_Infos = new HashMap<Integer, Boolean>();   
		initData();
	}

	/**
	 * Replacing the list clears the selection map for every position of the new list.
	 */
	public void setDatas( List<Product_Info> ds) {
		if (ds != null) {
			this.datas = ds;
		} else {
			this.datas = new ArrayList<Product_Info>();
		}
		if (isSelected_Infos != null) {
			initData();
		}
	}
	
	private void initData() {   
        // Only puts keys 0 to size-1; keys left from a longer earlier list stay in the map.
        for (int i = 0; i < datas.size(); i++) {   
            getIsSelected().put(i,false);   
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

		ViewHolder_V holder = null;
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.item_main_product_v,
					null);
			holder = new ViewHolder_V();
			holder.product_img = (SmartImageView) convertView
					.findViewById(R.id.product_img);
			holder.product_name = (TextView) convertView
					.findViewById(R.id.product_name);
			holder.product_price = (TextView) convertView
					.findViewById(R.id.product_price);
			holder.product_line = (TextView) convertView
					.findViewById(R.id.product_line);
			
			holder.product_select = (CheckBox) convertView
					.findViewById(R.id.product_select);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder_V) convertView.getTag();
		}


		// The box takes neither clicks nor focus, so it shows only what the map says.
		holder.product_select.setClickable(false);		
		holder.product_select.setFocusable(false);
		
		// Binding needs a map entry for this position, as initData provides; a missing key would
		// make the unboxing in setChecked below throw.
		Product_Info data = datas.get(position);
		holder.product_name.setText(data.getProduct_name());
		String imageUrl = ImageUrlUtil.spellImageUrl(data.getProduct_id());	
		holder.product_img.setImageUrl(imageUrl, R.drawable.pr_none);
		// An item with status 1 and a shop price shows that price; otherwise the product price is
		// shown.
		if(data.getStatus() == 1 && data.getShop_price() != null && data.getShop_price() >= 0)
		{
			holder.product_price.setText("¥" + data.getShop_price().toString());
		}
		else
		{
			holder.product_price.setText("¥" + data.getProduct_price().toString());
		}
		
		
		// 根据isSelected来设置checkbox的选中状况   
        holder.product_select.setChecked(getIsSelected().get(position));   
	
		return convertView;
	}
	
	

	/**
	 * Returns the shared map itself, so a put through it changes what getView shows on the next
	 * bind.
	 */
	public static HashMap<Integer, Boolean> getIsSelected() {   
        return isSelected_Infos;   
    }   
  
    /**
     * Replaces the map for every instance; the new map needs a key for each position before the
     * next bind.
     */
    public static void setIsSelected(HashMap<Integer, Boolean> _isSelected) {   
    	isSelected_Infos = _isSelected;   
    }
}
