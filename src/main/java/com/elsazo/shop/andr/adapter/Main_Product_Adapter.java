/*
 * Shows products with image, name, price and an on-shelf checkbox, and lets a tap on the checkbox
 * area put a product on or off the shelf through a server request. A tap flips the box at once,
 * sends the new status through update, and posts a sticky Event_Prod_OnOff_Count of +1 or -1.
 * update shows a progress dialog and sends a GET built from the login info. On the reply it either
 * posts Event_Prod_List or, on failure, rebinds the rows and posts the opposite count.
 */
package com.elsazo.shop.andr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elsazo.shop.andr.R;
import com.elsazo.shop.andr.app.KApplication;
import com.elsazo.shop.andr.commom.INetCallBack;
import com.elsazo.shop.andr.commom.ImageUrlUtil;
import com.elsazo.shop.andr.commom.LogTM;
import com.elsazo.shop.andr.commom.NetUtil;
import com.elsazo.shop.andr.commom.RoundProcessDialog;
import com.elsazo.shop.andr.event.Event_Prod_List;
import com.elsazo.shop.andr.event.Event_Prod_OnOff_Count;
import com.elsazo.shop.andr.model.JsonModel;
import com.elsazo.shop.andr.model.Product_Info;
import com.loopj.android.image.SmartImageView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Main_Product_Adapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Product_Info> datas;
	private Context context = null;

	public Main_Product_Adapter(Context mcontext, List<Product_Info> mdatas) {
		setDatas(mdatas);
		inflater = LayoutInflater.from(mcontext);
		this.context = mcontext;
	}

	public void setDatas(List<Product_Info> ds) {
		if (ds != null) {
			this.datas = ds;
		} else {
			this.datas = new ArrayList<Product_Info>();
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
			convertView = inflater.inflate(R.layout.item_main_product, null);
			holder = new ViewHolder();
			holder.product_img = (SmartImageView) convertView
					.findViewById(R.id.product_img);
			holder.product_name = (TextView) convertView
					.findViewById(R.id.product_name);
			holder.product_price = (TextView) convertView
					.findViewById(R.id.product_price);
			holder.product_online = (CheckBox) convertView
					.findViewById(R.id.product_online);
			holder.ll_product_online = (LinearLayout) convertView.findViewById(R.id.ll_product_online);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Product_Info data = datas.get(position);
		holder.product_name.setText(data.getProduct_name());
		// The image address is built from the product id alone, with pr_none passed as the
		// fallback image.
		String imageUrl = ImageUrlUtil.spellImageUrl(data.getProduct_id());
		holder.product_img.setImageUrl(imageUrl, R.drawable.pr_none);
		// A non-negative shop price wins; a null or negative one falls back to the product price,
		// which must then be non-null.
		if (data.getShop_price() != null && data.getShop_price() >= 0) {
			holder.product_price.setText("¥" + data.getShop_price().toString());
		} else {
			holder.product_price.setText("¥"
					+ data.getProduct_price().toString());
		}

		// The box is set from status on every bind, so a recycled row never keeps the previous
		// product's check.
		holder.product_online.setChecked(data.getStatus() == 1);
		
		// A final copy of the holder lets the listener reach this row's views. The listener is
		// replaced on each bind, so it acts on the product now shown in the row.
		final ViewHolder _holder = holder;
		holder.ll_product_online.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {		
				// Products whose first-level category id is not 25 only get a toast, and nothing
				// is sent.
				if(data.getCategory1_id() != 25 ){
					Toast.makeText(context, "本来商品不能进行上下架操作", Toast.LENGTH_SHORT).show();
					return;
				}

				boolean isChecked = _holder.product_online.isChecked();
				// The checkbox flips before any reply arrives; a refused request reverts it and the
				// count.
				_holder.product_online.setChecked(!isChecked);
				update(data.getProduct_id(), _holder.product_online.isChecked() ? 1:0);
				// The count change is +1 when the box ends up checked and -1 when it ends up
				// unchecked. postSticky keeps the last event, so a subscriber that registers later
				// still receives it.
				Integer _lvalue = -1;
				if(_holder.product_online.isChecked()){
					_lvalue = 1;
				}
				
				EventBus.getDefault().postSticky(
						new Event_Prod_OnOff_Count(_lvalue));
			}
		});
		return convertView;
	}

	private class ViewHolder {
		private SmartImageView product_img;
		private TextView product_name;
		private TextView product_price;
		private CheckBox product_online;
		private LinearLayout ll_product_online;
	}

	/**
	 * Sends the status change for one product, 1 for on and 0 for off, with the shop and login
	 * code taken from KApplication.loginInfo. The callback is set before TransferData_Get starts
	 * the request, and both of its branches dismiss the dialog. Result code 1000 counts as
	 * success; any other code is undone on screen.
	 */
	void update(Long Product_id, Integer status) {
		// 构造url
		NetUtil netUtil = new NetUtil();
		Map<String, Object> maps = new HashMap<String, Object>();
		maps.put("anycode", KApplication.loginInfo.getAnycode());
		maps.put("shop_id", KApplication.loginInfo.getShop_id());
		maps.put("product_id", Product_id);
		maps.put("status", status);
		String JSONDataUrl = netUtil.spellUrl(context, R.string.json_root,
				R.string.json_shop_prod_update, maps);
		RoundProcessDialog.showRoundProcessDialog(context);
		netUtil.setCallBack(new INetCallBack() {

			@Override
			public void postExec(JsonModel _JsonModel) {
				if (_JsonModel.get_resultCode() == 1000) {
					RoundProcessDialog.dismissRoundProcessDialog();
					EventBus.getDefault().postSticky(new Event_Prod_List());
					Toast.makeText(context, "操作成功", Toast.LENGTH_SHORT).show();
				} else {
					RoundProcessDialog.dismissRoundProcessDialog();
					// getView checks each box from the unchanged status again
					notifyDataSetChanged();
					// Reverses the count posted on tap: a failed status 1 posts -1 and a failed 0
					// posts +1, so the two events cancel out.
					EventBus.getDefault().postSticky(new Event_Prod_OnOff_Count(status == 1 ? -1 : 1));
					Toast.makeText(context, "操作失败", Toast.LENGTH_SHORT).show();
				}			
			}
		});
		netUtil.TransferData_Get(context, JSONDataUrl);
		LogTM.I(JSONDataUrl);
	}
}
