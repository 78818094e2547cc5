/*
 * Turns an order's item list into rows holding a product image and an x-prefixed quantity, reusing
 * row views through a ViewHolder kept in each view's tag.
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

/**
 * 配送中订单的商品，横向排列：图片和数量
 */
public class So_Deliver_ItemAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<So_Item_Info> datas;

	public So_Deliver_ItemAdapter(Context context, List<So_Item_Info> datas) {
		this.inflater = LayoutInflater.from(context);
		// A null list becomes empty, so getCount returns 0 instead of failing.
		this.datas = datas != null ? datas : new ArrayList<So_Item_Info>();
	}

	public int getCount() {
		return datas.size();
	}

	public Object getItem(int position) {
		return datas.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id.
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			// With a null parent the row root's XML layout params are not applied.
			view = inflater.inflate(R.layout.item_so_deliver_product, null);
			ViewHolder holder = new ViewHolder();
			holder.product_img = (SmartImageView) view.findViewById(R.id.product_img);
			holder.txt_quantity = (TextView) view.findViewById(R.id.txt_quantity);
			view.setTag(holder);
		}
		// Recycled views carry the holder set when they were first inflated.
		ViewHolder vHolder = (ViewHolder) view.getTag();
		So_Item_Info info = datas.get(position);
		// The image URL is built from the product id, with pr_none as the fallback image.
		vHolder.product_img.setImageUrl(ImageUrlUtil.spellImageUrl(info.getProduct_id()), R.drawable.pr_none);
		// For example a quantity of 3 shows x3.
		vHolder.txt_quantity.setText("x" + info.getQuantity());
		return view;
	}

	private class ViewHolder {
		SmartImageView product_img;
		TextView txt_quantity;
	}
}
