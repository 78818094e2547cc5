/*
 * Renders order lines with a product image loaded from a URL built from the product id, plus the
 * name, a price and a quantity, reusing rows through a tagged ViewHolder. Unlike
 * So_Original_Item_Adapter, it falls back to other values when the unit price is negative or the
 * quantity is null.
 */
package com.elsazo.shop.andr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elsazo.shop.andr.R;
import com.elsazo.shop.andr.commom.ImageUrlUtil;
import com.elsazo.shop.andr.model.So_Item_Info;
import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;
import java.util.List;

public class So_Original_Item_Adapter2 extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context = null;
	private List<So_Item_Info> datas;

	public So_Original_Item_Adapter2(Context context, List<So_Item_Info> datas) {
		setDatas(datas);
		this.inflater = LayoutInflater.from(context);
		this.context = context;
	}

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
		return this.datas.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = inflater.inflate(R.layout.item_so_original_prdcuct2, null);
			ViewHolder holder = new ViewHolder();
			holder.product_img=(SmartImageView) view.findViewById(R.id.product_img);
			holder.txt_product_name = (TextView) view.findViewById(R.id.txt_product_name);
			holder.txt_quantity = (TextView) view.findViewById(R.id.txt_quantity);
			holder.txt_price = (TextView) view.findViewById(R.id.txt_price);
			view.setTag(holder);
		}

		ViewHolder vHolder = (ViewHolder) view.getTag();
		So_Item_Info info = this.datas.get(position);

		// 图片展示
		
		String imageUrl=ImageUrlUtil.spellImageUrl(info.getProduct_id());
		// pr_none is the drawable SmartImageView shows as the fallback when the image cannot be
		// loaded.
		vHolder.product_img.setImageUrl(imageUrl, R.drawable.pr_none);

		// 详细信息
		vHolder.txt_product_name.setText(info.getProduct_name());	
		// A negative unit price switches the label to the original price, so a unit price of -1
		// shows the original price. A unit price of 0 is still shown as it is.
		if (info.getUnit_price()<0.0) {
			vHolder.txt_price.setText("¥"+info.getOriginal_price());
		}else{
			vHolder.txt_price.setText("¥"+info.getUnit_price());
		}
		Integer quantity= info.getQuantity();
		if (quantity!=null) {
			vHolder.txt_quantity.setText("x" + quantity.toString());
		}else{
			// A null quantity shows a bare "0" without the x prefix.
			vHolder.txt_quantity.setText(String.valueOf(0));
		}

		return view;
	}

	private class ViewHolder {
		TextView txt_product_name;
		TextView txt_quantity;
		SmartImageView product_img;
		TextView txt_price;
	}
}
