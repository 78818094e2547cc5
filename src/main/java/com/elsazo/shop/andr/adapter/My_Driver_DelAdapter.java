/*
 * Lists a shop's delivery people by name and mobile, and each row has an edit action and a delete
 * action. Edit opens My_Driver_EditActivity with the row's Deliver_Info. Delete opens a
 * confirmation dialog, and confirming sends a GET request carrying the login's anycode and shop_id
 * plus the person's id. A result code of 1000 posts two sticky EventBus events, shows a toast and
 * closes the dialog; any other code only shows a failure toast. The dialog field links showDialog
 * to the network callback in delete.
 */
package com.elsazo.shop.andr.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elsazo.shop.andr.My_Driver_EditActivity;
import com.elsazo.shop.andr.R;
import com.elsazo.shop.andr.app.KApplication;
import com.elsazo.shop.andr.commom.INetCallBack;
import com.elsazo.shop.andr.commom.NetUtil;
import com.elsazo.shop.andr.event.Event_My_Driver_Del;
import com.elsazo.shop.andr.event.Event_My_Driver_List;
import com.elsazo.shop.andr.model.Deliver_Info;
import com.elsazo.shop.andr.model.JsonModel;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class My_Driver_DelAdapter extends BaseAdapter {

	/**
	 * Holds the caller's list itself, not a copy, so later changes the caller makes to it appear
	 * on the next redraw.
	 */
	private List<Deliver_Info> datas;
	private Context context = null;
	private LayoutInflater inflater;
	/**
	 * Set by each showDialog call, then read by the cancel button and by the success branch of the
	 * request callback in delete.
	 */
	private AlertDialog dialog;

	public My_Driver_DelAdapter(Context context,List<Deliver_Info> datas) {
		setDatas(datas);
		inflater = LayoutInflater.from(context);
		this.context=context;
	}

	/**
	 * A null list becomes an empty one, so getCount and getView can use datas without null checks.
	 * This method does not call notifyDataSetChanged, so after replacing the data the caller has
	 * to do that.
	 */
	public void setDatas(List<Deliver_Info> ds) {
		if (ds != null) {
			this.datas = ds;
		} else {
			this.datas = new ArrayList<Deliver_Info>();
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
	public View getView(int position, View item, ViewGroup parent) {
		ViewHolder holder;
		// Inflates the row and looks up its children only when no recycled row is passed in;
		// otherwise it reuses the holder stored in the row's tag.
		if (item == null) {
			item = inflater.inflate(R.layout.item_my_deliver_del, null);
			holder = new ViewHolder();
			holder.txt_name = (TextView) item.findViewById(R.id.txt_name);
			holder.txt_mobile = (TextView) item.findViewById(R.id.txt_mobile);		
			holder.txt_del = (LinearLayout) item.findViewById(R.id.txt_del);	
			holder.txt_edit = (LinearLayout) item.findViewById(R.id.txt_edit);	
			holder.txt_line = (TextView) item.findViewById(R.id.txt_line);	
			item.setTag(holder);
		} else {
			holder = (ViewHolder) item.getTag();
		}

		// Final so the click listeners below capture this row's item; they are set again on every
		// bind, so a recycled row never acts on its previous item.
		final Deliver_Info data = datas.get(position);
	
		holder.txt_name.setText(data.getName());
		holder.txt_mobile.setText(data.getMobile());
		
		// Hides the separator only under the last row: with 4 items, position 3 gets INVISIBLE,
		// which keeps its space, and positions 0 to 2 stay VISIBLE.
		holder.txt_line.setVisibility(position==(datas.size()-1)?View.INVISIBLE:View.VISIBLE);
		
		holder.txt_edit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context, My_Driver_EditActivity.class);
				Bundle bundle=new Bundle();
				// The edit screen has to read the item back as a Serializable under the same
				// "express" key.
				bundle.putSerializable("express", data);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		
		// 点击删除
		holder.txt_del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(data);
			}
		});
		
		return item;
	}

	// 显示dialog
	private void showDialog(final Deliver_Info data) {
		// Builds a new dialog from layout_alertdialog on every delete tap and stores it in the
		// dialog field.
		View delete = inflater.inflate(R.layout.layout_alertdialog, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(delete);
		dialog = builder.create();
		
		TextView btnCancel = (TextView) delete.findViewById(R.id.txt_alertdialog_cancel);
		TextView btnSure = (TextView) delete.findViewById(R.id.txt_alertdialog_sure);

		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		// The size is set after show(), because the dialog applies its own window layout when it
		// is shown.
		int width = dip2px(context, 360);// 宽高可设置具体大小
		int height = dip2px(context, 160);
		dialog.getWindow().setLayout(width, height);

		// 初始化点击事件
		btnSure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// The dialog stays open while the request runs; only the success branch in delete
				// closes it.
				delete(data.getDeliver_id());
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
	}
	
	/**
	 * Sends the person's id under the parameter name express_id, together with the logged-in
	 * shop's anycode and shop_id.
	 */
	void delete(Long express_id){
		NetUtil netUtil = new NetUtil();
		Map<String, Object> maps = new HashMap<String, Object>();
		maps.put("anycode", KApplication.loginInfo.getAnycode());
		maps.put("shop_id", KApplication.loginInfo.getShop_id());
		maps.put("express_id",express_id);
	
		String JSONDataUrl = netUtil.spellUrl(context, R.string.json_root,
				R.string.json_shop_express_del, maps);
		netUtil.setCallBack(new INetCallBack() {
			@Override
			public void postExec(JsonModel _JsonModel) {
				int result_code=_JsonModel.get_resultCode();
				if (result_code==1000) {
					// Sticky posts stay stored in EventBus, so subscribers that register later
					// still receive the latest instance.
					EventBus.getDefault().postSticky(new Event_My_Driver_List());
					EventBus.getDefault().postSticky(new Event_My_Driver_Del());
					Toast.makeText(context, "操作成功", Toast.LENGTH_SHORT).show();
					dialog.dismiss();
				}else{
					Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
				}

			}
		});
		netUtil.TransferData_Get(context, JSONDataUrl);
	}

	/**
	 * Converts dp to pixels and rounds to the nearest pixel: at density 2.0, 360 becomes 720.5 and
	 * then 720; at density 1.5, 160 becomes 240.5 and then 240.
	 */
	public int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Caches a row's child views so recycled rows skip findViewById; txt_del and txt_edit are
	 * LinearLayouts that act as the click targets.
	 */
	private class ViewHolder {
		private TextView txt_name;
		private TextView txt_mobile;
		private TextView txt_line;
		private LinearLayout txt_del,txt_edit;
		
	}
}
