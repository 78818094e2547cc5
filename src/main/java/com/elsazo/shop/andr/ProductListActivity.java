/*
 * Lists the products of one category given by intent extras, with counters for online and total
 * products. Each load sends a GET with the login's anycode and shop id, the category id and
 * show_type 0. On code 1000 the product list and the category counts come from the same response
 * and are bound together. EventBus reloads the list on Event_Prod_List and adjusts the online
 * count on Event_Prod_OnOff_Count. The header's right text opens the batch editor, a row opens the
 * single-product editor, and finishing posts Event_Category_List and returns result code 1.
 */
package com.elsazo.shop.andr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elsazo.shop.andr.adapter.Main_Product_Adapter;
import com.elsazo.shop.andr.app.KApplication;
import com.elsazo.shop.andr.commom.INetCallBack;
import com.elsazo.shop.andr.data.Category3_DataManager;
import com.elsazo.shop.andr.data.Product_DataManager;
import com.elsazo.shop.andr.event.Event_Category_List;
import com.elsazo.shop.andr.event.Event_Prod_List;
import com.elsazo.shop.andr.event.Event_Prod_OnOff_Count;
import com.elsazo.shop.andr.icallBack.ICallBack_Other;
import com.elsazo.shop.andr.icallBack.ICallBack_Return;
import com.elsazo.shop.andr.model.Category3_Info;
import com.elsazo.shop.andr.model.JsonModel;
import com.elsazo.shop.andr.model.Product_Info;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 二级品类下的商品列表，显示上架数和总数
 */
public class ProductListActivity extends BaseActivity {

	private Context ctx;
	private Long cate_id;
	private ListView lv_product;
	private TextView txt_online_count, txt_product_count;
	private List<Product_Info> product_Infos;
	private Main_Product_Adapter main_Product_Adapter;
	private Category3_Info category3_Info;

	/**
	 * EventBus calls this by the name registered in onCreate plus its MainThread suffix, so it
	 * runs on the UI thread and re-requests the whole list.
	 */
	public void refresh_data_listMainThread(Event_Prod_List event) {
		initData();
	}

	/** 列表里单个商品上下架后，上架数随之增减 */
	public void refresh_countMainThread(Event_Prod_OnOff_Count event) {
		// Until the first load succeeds category3_Info is null and the event is dropped.
		if (category3_Info != null) {
			// event.up is added as is, for example 12 online with up of 1 becomes 13 and with -1
			// becomes 11; no new request is made.
			category3_Info.setProduct_online_count(category3_Info.getProduct_online_count() + event.up);
			bindCount();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_product_list);
		ctx = this;
		// Registration here and unregistration in onDestroy keep events arriving while the screen
		// exists, even in the background.
		EventBus.getDefault().register(this, "refresh_data_list", Event_Prod_List.class);
		EventBus.getDefault().register(this, "refresh_count", Event_Prod_OnOff_Count.class);
		initView();
		initEvent();
		initData();
	}

	private void initView() {
		// A missing extra gives -1, which is then sent as cate_id.
		cate_id = getIntent().getLongExtra("category2_id", -1);
		SetTitle(getIntent().getStringExtra("category2_name"));
		showReturn();
		showOther("批量");
		lv_product = (ListView) findViewById(R.id.lv_product);
		txt_online_count = (TextView) findViewById(R.id.txt_online_count);
		txt_product_count = (TextView) findViewById(R.id.txt_product_count);
	}

	private void initEvent() {
		setCallBack_Return(new ICallBack_Return() {
			@Override
			public void postExec() {
				finish();
			}
		});
		setCallBack_Other(new ICallBack_Other() {
			@Override
			public void postExec() {
				Intent intent = new Intent(ctx, ProductEdit_VActivity.class);
				// The batch editor receives the id under the key cate_id, not category2_id.
				intent.putExtra("cate_id", cate_id.longValue());
				startActivity(intent);
			}
		});
		lv_product.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ctx, ProductEditActivity.class);
				// position indexes the list last loaded, the same list bindData handed to the
				// adapter; the row's Product_Info is sent whole as a Serializable.
				intent.putExtra("pInfo", (Serializable) product_Infos.get(position));
				startActivity(intent);
			}
		});
	}

	private void initData() {
		Map<String, Object> maps = new HashMap<String, Object>();
		maps.put("anycode", KApplication.loginInfo.getAnycode());
		maps.put("shop_id", KApplication.loginInfo.getShop_id());
		maps.put("cate_id", cate_id);
		maps.put("show_type", 0);
		// The URL is built from the two string resources and the parameter map.
		String JSONDataUrl = netUtil.spellUrl(ctx, R.string.json_root, R.string.json_shop_prod_list, maps);
		netUtil.setCallBack(new INetCallBack() {
			@Override
			public void postExec(JsonModel _JsonModel) {
				// 1000 is the only code treated as success; any other shows the server's error
				// text.
				if (_JsonModel.get_resultCode() == 1000) {
					product_Infos = Product_DataManager.getInstanct().getList(_JsonModel.get_data());
					category3_Info = Category3_DataManager.getInstanct().load((JSONObject) _JsonModel.get_dataReserve1());
					bindData();
				} else {
					MessageShow("操作失败：" + _JsonModel.get_error());
				}
			}
		});
		netUtil.TransferData_Get(ctx, JSONDataUrl);
	}

	private void bindData() {
		// The adapter is created on the first load; later loads hand it the new list so the
		// ListView keeps one adapter.
		if (main_Product_Adapter == null) {
			main_Product_Adapter = new Main_Product_Adapter(ctx, product_Infos);
			lv_product.setAdapter(main_Product_Adapter);
		} else {
			main_Product_Adapter.setDatas(product_Infos);
		}
		// Counts are rebound with every load because they come from the same response.
		bindCount();
	}

	private void bindCount() {
		txt_online_count.setText("已上架" + category3_Info.getProduct_online_count() + "件");
		txt_product_count.setText("共" + category3_Info.getProduct_all_count() + "件");
	}

	/** 返回时让品类列表（二级和商品页签）刷新数量 */
	@Override
	public void finish() {
		// Runs for both the header return and the system back key, since both end in finish().
		EventBus.getDefault().postSticky(new Event_Category_List());
		Intent data = new Intent();
		data.putExtra("key", 1234);
		// The caller's onActivityResult receives result code 1 with extra key set to 1234.
		setResult(1, data);
		super.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
