/*
 * Public holder for the views of one product row: image, name, price, selection check box and
 * separator line.
 */
package com.elsazo.shop.andr.adapter;

import android.widget.CheckBox;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;

public class ViewHolder_V {


	public SmartImageView product_img;
	public TextView product_name;
	public TextView product_price;
	public CheckBox product_select;
	public TextView product_line;
}
