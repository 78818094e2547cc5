/*
 * Lists a category's products filtered by shelf status and lets the user tick several of them,
 * then put them on or take them off the shelf in one request. initData turns the two filter
 * checkboxes into a show_type, list fetches that list, and bindData installs a fresh adapter and
 * the title counts. Ticks are kept in the adapter's static position-to-boolean map, which item
 * clicks, select-all and getSelectedInfo all share, while count mirrors how many are ticked for
 * the label. A batch action sends the selected ids, posts sticky refresh events and reloads
 * through initData.
 */
package com.elsazo.shop.andr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.elsazo.shop.andr.adapter.Main_Product_V_Adapter;
import com.elsazo.shop.andr.adapter.ViewHolder_V;
import com.elsazo.shop.andr.app.KApplication;
import com.elsazo.shop.andr.commom.INetCallBack;
import com.elsazo.shop.andr.commom.LogTM;
import com.elsazo.shop.andr.commom.RoundProcessDialog;
import com.elsazo.shop.andr.data.Category3_DataManager;
import com.elsazo.shop.andr.data.Product_DataManager;
import com.elsazo.shop.andr.event.Event_Category_List;
import com.elsazo.shop.andr.event.Event_Prod_List;
import com.elsazo.shop.andr.event.Event_Prod_Search;
import com.elsazo.shop.andr.icallBack.ICallBack_Return;
import com.elsazo.shop.andr.model.Category3_Info;
import com.elsazo.shop.andr.model.JsonModel;
import com.elsazo.shop.andr.model.Product_Info;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 
 * 商品上下架（批量编辑）
 * 
 */
public class ProductEdit_VActivity extends BaseActivity {
	private Context ctx;
	private List<Product_Info> product_Infos;
	/**
	 * Read from the "cate_id" extra, with -1 as the default for getLongExtra; it stays null when
	 * the extra is absent.
	 */
	private Long cate_id;

	private ListView lv_product;
	private Main_Product_V_Adapter main_Product_Adapter;

	private TextView txt_up;
	private TextView txt_down;
	private TextView chkNum;
	/**
	 * Points at the adapter's shared selection map once a row has been clicked; keys are positions
	 * in product_Infos.
	 */
	private HashMap<Integer, Boolean> map;
	/**
	 * Number of ticked rows shown in chkNum; changed by row clicks and select-all, and reset to 0
	 * when a batch action starts.
	 */
	private int count;
	/**
	 * Holds the online and total counts from the latest successful list response; bindTitle reads
	 * it.
	 */
	private Category3_Info category3_Info;

	// 批量上架/下架
	View.OnClickListener bat_up_down_click = new View.OnClickListener() {
		// Joins the selected ids with commas: ids 3 and 7 give "3,7," and the trailing comma is
		// cut to "3,7". opt_flag is 1 when the up button was clicked and 0 for the down button.
		@Override
		public void onClick(View v) {

			// 重置计数
			count = 0;
			chkNum.setText("已选" + count + "件商品");

			List<Long> pids_l = getSelectedInfo();
			String pids_s = "";
			for (int i = 0; i < pids_l.size(); i++) {
				pids_s += pids_l.get(i) + ",";
			}
			if (pids_s.length() > 0) {
				pids_s = pids_s.substring(0, pids_s.length() - 1);
				LogTM.I(pids_s);
				Integer opt_flag = 0; // 默认下架
				if (v.getId() == R.id.txt_up) {
					opt_flag = 1;
				}

				Map<String, Object> maps = new HashMap<String, Object>();
				maps.put("anycode", KApplication.loginInfo.getAnycode());
				maps.put("shop_id", KApplication.loginInfo.getShop_id());
				maps.put("product_ids", pids_s);
				maps.put("opt_flag", opt_flag);

				String JSONDataUrl = netUtil.spellUrl(ctx, R.string.json_root,
						R.string.json_shop_prod_update_bat, maps);

				netUtil.setCallBack(new INetCallBack() {

					@Override
					public void postExec(JsonModel _JsonModel) {
						// On success the category, search and list screens get sticky events, and
						// the list reloads with the current filters; the reload ends in bindData,
						// which dismisses the dialog and unticks select-all.
						if (_JsonModel.get_resultCode() == 1000) {
							EventBus.getDefault().postSticky(
									new Event_Category_List());
							EventBus.getDefault().postSticky(
									new Event_Prod_Search());
							EventBus.getDefault().postSticky(
									new Event_Prod_List());
							MessageShow("操作成功");
							initData();
						} else {
							RoundProcessDialog.dismissRoundProcessDialog();
							MessageShow("操作失败：" + _JsonModel.get_error());
						}
					}
				});
				netUtil.TransferData_Get(ctx, JSONDataUrl);

				// The dialog is shown after the request starts; success dismisses it through
				// bindData, failure at once.
				RoundProcessDialog.showRoundProcessDialog(ctx);
				LogTM.I(JSONDataUrl);

			} else {
				MessageShow("请选择产品");
			}

		}
	};

	// 上架状态筛选切换
	CompoundButton.OnCheckedChangeListener on_off_line_click = new CompoundButton.OnCheckedChangeListener() {

		// A change to either filter box reloads the list for the new combination.
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			initData();
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_product_edit_v);
		ctx = this;
		initView();
		initEvent();
		initData();

	}

	private CheckBox chk_select_all;
	private CheckBox chk_online;
	private CheckBox chk_offline;

	private void initView() {
		lv_product = (ListView) findViewById(R.id.lv_product);
		chk_select_all = (CheckBox) findViewById(R.id.chk_select_all);
		chk_online = (CheckBox) findViewById(R.id.chk_online);
		chk_offline = (CheckBox) findViewById(R.id.chk_offline);
		txt_up = (TextView) findViewById(R.id.txt_up);
		txt_down = (TextView) findViewById(R.id.txt_down);
		chkNum = (TextView) findViewById(R.id.chk_num);
		this.showReturn();
		this.SetTitle("批量操作");
	}

	private void initEvent() {
		this.setCallBack_Return(new ICallBack_Return() {
			@Override
			public void postExec() {
				finish();
			}
		});

		/**
		 * 全选CheckBox的监听事件
		 */
		chk_select_all.setOnCheckedChangeListener(check_All_Click);

		/**
		 * ListView条目点击事件
		 */
		lv_product.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row's checkbox is flipped in the view and its new state stored under the row
				// position in the shared map, so getSelectedInfo sees it; count moves up or down
				// by one to match.
				ViewHolder_V holder = (ViewHolder_V) view.getTag();
				// 改变CheckBox的状态
				holder.product_select.toggle();
				// 将CheckBox的选中状况记录下来
				map = Main_Product_V_Adapter.getIsSelected();
				map.put(position, holder.product_select.isChecked());
				if (holder.product_select.isChecked() == true) {
					count++;
				} else {
					count--;
				}
				chkNum.setText("已选" + count + "件商品");
			}

		});

		txt_up.setOnClickListener(bat_up_down_click);
		txt_down.setOnClickListener(bat_up_down_click);

		chk_online.setOnCheckedChangeListener(on_off_line_click);
		chk_offline.setOnCheckedChangeListener(on_off_line_click);
	}

	/**
	 * 全选CheckBox的监听
	 */
	CompoundButton.OnCheckedChangeListener check_All_Click = new CompoundButton.OnCheckedChangeListener() {
		// Checking sets count to the list size and writes true for every position; unchecking
		// writes false and zeroes count. notifyDataSetChanged makes the visible rows redraw their
		// boxes from the map. bindData also triggers this when it unchecks a checked box, clearing
		// the selection for the new list.
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			Boolean ischeck = chk_select_all.isChecked();
			if (ischeck) {
				count = product_Infos.size();
			} else {
				count = 0;
			}
			chkNum.setText("已选" + count + "件商品");
			for (int i = 0; i < product_Infos.size(); i++) {
				Main_Product_V_Adapter.getIsSelected().put(i, ischeck);
			}
			// 刷新更新CheckBox状态
			main_Product_Adapter.notifyDataSetChanged();
		}
	};

	// 根据 show_type值 判断列表商品信息
	void list(Integer show_type) {
		// -1 means neither filter is ticked: the list is emptied locally without a request, and
		// the title keeps the counts from the previous response.
		if (show_type == -1) {
			// 未勾选任何上架状态，显示空列表
			product_Infos = new ArrayList<Product_Info>();
			this.bindData();
		} else {
			Intent intent = getIntent();
			if (intent.hasExtra("cate_id")) {
				cate_id = intent.getLongExtra("cate_id", -1);
			}

			Map<String, Object> maps = new HashMap<String, Object>();
			maps.put("anycode", KApplication.loginInfo.getAnycode());
			maps.put("shop_id", KApplication.loginInfo.getShop_id());
			maps.put("cate_id", cate_id);
			maps.put("show_type", show_type);
			String JSONDataUrl = netUtil.spellUrl(ctx, R.string.json_root,
					R.string.json_shop_prod_list, maps);

			netUtil.setCallBack(new INetCallBack() {

				@Override
				public void postExec(JsonModel _JsonModel) {
					// The product list comes from the data field and the category counts from
					// dataReserve1, which is cast to a JSONObject.
					if (_JsonModel.get_resultCode() == 1000) {
						product_Infos = Product_DataManager.getInstanct()
								.getList(_JsonModel.get_data());
						category3_Info = Category3_DataManager.getInstanct()
								.load((JSONObject) _JsonModel.get_dataReserve1());
						// 使用新模型转换listdata
						bindData();
					} else {
						MessageShow("操作失败：" + _JsonModel.get_error());
					}
				}
			});
			netUtil.TransferData_Get(ctx, JSONDataUrl);

		}
	}

	// 根据上架状态的勾选加载列表数据
	private void initData() {
		// Maps the filters: both ticked gives show_type 0, online only 1, offline only 2, neither
		// -1; the four branches cover every combination, so exactly one runs.
		Intent intent = getIntent();
		if (intent.hasExtra("cate_id")) {
			cate_id = intent.getLongExtra("cate_id", -1);
		}

		if (chk_online.isChecked() && chk_offline.isChecked()) {
			this.list(0);
		} else if (chk_online.isChecked() && !chk_offline.isChecked()) {
			this.list(1);
		} else if (!chk_online.isChecked() && chk_offline.isChecked()) {
			this.list(2);
		} else if (!chk_online.isChecked() && !chk_offline.isChecked()) {
			this.list(-1);
		}

	}

	/**
	 * 给listView绑定数据，并刷新数据
	 */
	private void bindData() {
		// Select-all is cleared before the new adapter replaces the old one; the dialog is
		// dismissed here whether or not a request was made.
		chk_select_all.setChecked(false);
		bindTitle();
		main_Product_Adapter = new Main_Product_V_Adapter(ctx, product_Infos);
		lv_product.setAdapter(main_Product_Adapter);
		RoundProcessDialog.dismissRoundProcessDialog();
	}

	/**
	 * The off-shelf count is total minus online, e.g. 12 products with 5 online show "已上架(5)" and
	 * "未上架(7)".
	 */
	void bindTitle() {
		// 已上架商品
		chk_online.setText("已上架(" + category3_Info.getProduct_online_count() + ")");
		// 未上架商品
		Integer offline = category3_Info.getProduct_all_count()- category3_Info.getProduct_online_count();
		chk_offline.setText("未上架(" + offline + ")");
	}

	/**
	 * 从选择容器中读取选中的商品ID
	 * 
	 * @return 一个List集合，记录了选中的商品的ID
	 */
	public List<Long> getSelectedInfo() {

		// Every map entry holding true becomes the product id at that position in product_Infos,
		// so the map's keys must match the current list; null values are skipped, and the order
		// follows the map's iteration, not the list.
		List<Long> select_List = new ArrayList<Long>();
		// 通过遍历map集合，读出选中的值
		Iterator<Map.Entry<Integer, Boolean>> it = Main_Product_V_Adapter
				.getIsSelected().entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<Integer, Boolean> obj = it.next();
			if (obj.getValue() != null && obj.getValue()) {
				// 获取选中的商品的ID
				int index = obj.getKey();
				Long prod_id = product_Infos.get(index).getProduct_id();
				// 将商品ID添加进集合容器
				select_List.add(prod_id);
			}
		}
		return select_List;
	}

}
