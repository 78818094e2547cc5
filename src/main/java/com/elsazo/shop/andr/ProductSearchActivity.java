/*
 * Searches the shop's products by a typed keyword and shows matches with the same product adapter
 * as the category list. Each search trims the input, refuses an empty keyword, URL-encodes it into
 * a GET request and, on code 1000, replaces the list, warning when nothing matched. An
 * Event_Prod_Search reruns the search with whatever is in the box, rows open the product editor,
 * and closing returns result code 20.
 */
package com.elsazo.shop.andr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.elsazo.shop.andr.adapter.Main_Product_Adapter;
import com.elsazo.shop.andr.app.KApplication;
import com.elsazo.shop.andr.commom.INetCallBack;
import com.elsazo.shop.andr.data.Product_DataManager;
import com.elsazo.shop.andr.event.Event_Prod_Search;
import com.elsazo.shop.andr.icallBack.ICallBack_Return;
import com.elsazo.shop.andr.model.JsonModel;
import com.elsazo.shop.andr.model.Product_Info;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品搜索：按关键字查本店商品
 */
public class ProductSearchActivity extends BaseActivity {

	private Context ctx;
	private EditText etxt_content;
	private ListView lv_product;
	private List<Product_Info> product_Infos;
	private Main_Product_Adapter main_Product_Adapter;

	/**
	 * Runs on the UI thread through the registered name plus MainThread; it reads the current text
	 * box, so an emptied box gives the prompt instead of a request.
	 */
	public void refresh_data_listMainThread(Event_Prod_Search event) {
		search();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_product_search);
		ctx = this;
		EventBus.getDefault().register(this, "refresh_data_list", Event_Prod_Search.class);
		SetTitle("商品搜索");
		showReturn();
		etxt_content = (EditText) findViewById(R.id.etxt_content);
		lv_product = (ListView) findViewById(R.id.lv_product);
		setCallBack_Return(new ICallBack_Return() {
			@Override
			public void postExec() {
				finish();
			}
		});
		findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search();
			}
		});
		lv_product.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ctx, ProductEditActivity.class);
				intent.putExtra("pInfo", (Serializable) product_Infos.get(position));
				startActivity(intent);
			}
		});
	}

	private void search() {
		// Trimming makes a keyword of only spaces count as empty.
		String keyword = etxt_content.getText().toString().trim();
		if (keyword.length() == 0) {
			MessageShow("请输入关键字");
			return;
		}
		Map<String, Object> maps = new HashMap<String, Object>();
		maps.put("anycode", KApplication.loginInfo.getAnycode());
		maps.put("shop_id", KApplication.loginInfo.getShop_id());
		// Encoding keeps spaces and non-ASCII keywords valid in the query string; the one-argument
		// form uses the platform default charset.
		maps.put("keyword", URLEncoder.encode(keyword));
		String JSONDataUrl = netUtil.spellUrl(ctx, R.string.json_root, R.string.json_shop_prod_search, maps);
		netUtil.setCallBack(new INetCallBack() {
			@Override
			public void postExec(JsonModel _JsonModel) {
				if (_JsonModel.get_resultCode() == 1000) {
					product_Infos = Product_DataManager.getInstanct().getList(_JsonModel.get_data());
					// The adapter is built on the first result and refilled afterwards.
					if (main_Product_Adapter == null) {
						main_Product_Adapter = new Main_Product_Adapter(ctx, product_Infos);
						lv_product.setAdapter(main_Product_Adapter);
					} else {
						main_Product_Adapter.setDatas(product_Infos);
					}
					// The list is still replaced when empty, so old results disappear as the
					// message shows.
					if (product_Infos.size() == 0)
						MessageShow("未找到此商品");
				} else {
					MessageShow("操作失败：" + _JsonModel.get_error());
				}
			}
		});
		netUtil.TransferData_Get(ctx, JSONDataUrl);
	}

	/** 返回时让商品页签刷新 */
	@Override
	public void finish() {
		// Only code 20 is returned, with no data Intent.
		setResult(20);
		super.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
