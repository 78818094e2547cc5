/*
 * Lets a shop user view one product passed in through the intent and submit a new price, an
 * inventory addition and an on/off-shelf status for it. onCreate binds the views, sets cursor
 * handling and listeners, then fills the screen from the "pInfo" extra, which also sets
 * product_Info and status. The update button checks the inputs against product_Info, copies the
 * checkbox into status, and commit sends everything as one GET request. On result code 1000 it
 * posts sticky list and search events and closes.
 */
package com.elsazo.shop.andr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elsazo.shop.andr.app.KApplication;
import com.elsazo.shop.andr.commom.INetCallBack;
import com.elsazo.shop.andr.commom.ImageUrlUtil;
import com.elsazo.shop.andr.commom.LogTM;
import com.elsazo.shop.andr.commom.RoundProcessDialog;
import com.elsazo.shop.andr.event.Event_Prod_List;
import com.elsazo.shop.andr.event.Event_Prod_Search;
import com.elsazo.shop.andr.icallBack.ICallBack_Return;
import com.elsazo.shop.andr.model.JsonModel;
import com.elsazo.shop.andr.model.Product_Info;
import com.loopj.android.image.SmartImageView;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 商品上下架(编辑)
 * 
 */
public class ProductEditActivity extends BaseActivity {
	private Context ctx;
	private TextView product_name;
	private SmartImageView product_img;
	private TextView product_market_price;
	private TextView product_current_price;
	private EditText product_update_price;
	private EditText product_update_num;
	private CheckBox product_online;
	private TextView product_update;
	private TextView product_weight;
	/**
	 * Set only in initData from the "pInfo" extra; the update handler reads its prices to bound
	 * the new price, and commit reads its product id.
	 */
	private Product_Info product_Info;
	private TextView product_unit;
	/**
	 * Seeded from the product in initData and overwritten from the checkbox just before commit,
	 * which sends it as the status parameter.
	 */
	private Integer status;
	private TextView product_current_num;
	private RelativeLayout layout_on_off;
	private RelativeLayout change_price;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_product_edit);
		ctx = this;
		initView();
		initEvent();
		initListener();
		initData();

	}

	private void initView() {
		this.SetTitle("商品管理");
		this.showReturn();
		product_name = (TextView) findViewById(R.id.product_name);
		product_img = (SmartImageView) findViewById(R.id.product_img);
		product_market_price = (TextView) findViewById(R.id.product_market_price);
		product_current_price = (TextView) findViewById(R.id.product_current_price);
		product_update_price = (EditText) findViewById(R.id.product_update_price);
		product_update_num = (EditText) findViewById(R.id.product_update_num);
		product_online = (CheckBox) findViewById(R.id.product_online);
		product_update = (TextView) findViewById(R.id.product_update);
		product_weight = (TextView) findViewById(R.id.product_weight);
		product_unit = (TextView) findViewById(R.id.product_unit);
		product_current_num = (TextView) findViewById(R.id.product_current_num);
		layout_on_off = (RelativeLayout) findViewById(R.id.layout_on_off);
		change_price = (RelativeLayout) findViewById(R.id.change_price);

	}

	private void initEvent() {
		// These run before initData puts text in the fields, so the cursor placement for the
		// filled-in price comes from the focus listener set in initListener.
		setEditTextCursor(product_update_price);
		setEditTextCursor(product_update_num);
	}

	private void initListener() {
		this.setCallBack_Return(new ICallBack_Return() {
			@Override
			public void postExec() {
				finish();
			}

		});

		product_online
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
					}
				});

		product_update.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				String Str_price_new = product_update_price.getText()
						.toString().trim();

				// Accepts digits with at most one decimal place, e.g. "12", "12." or "12.5";
				// "12.55", ".5" and an empty field are refused.
				if (!Str_price_new.matches("^[0-9]+\\.{0,1}[0-9]{0,1}$")) {
					MessageShow("非法价格");
				} else {
					// 新增库存数不合法
					String number = product_update_num.getText().toString()
							.trim();
					// Only a leading zero on a multi-digit count is refused, so "05" fails while
					// "0", "15" and an empty string pass through to commit unchanged.
					if (number.length() > 1 && number.startsWith("0")) {
						MessageShow("新增库存数不合法!");
					} else {
						// 价格做前台校验: 判断价格是否超出浮动范围
						Double product_price = Double.valueOf(Str_price_new);

						double nowShopPrice;

						// A negative shop price falls back to the product price as the base, the
						// same rule initData uses when it fills the price fields.
						if (product_Info.getShop_price() < 0) {
							nowShopPrice = product_Info.getProduct_price();
						} else {
							nowShopPrice = product_Info.getShop_price();
						}

						// Both the difference and the limit are rounded to one decimal before
						// comparing; with a base of 10.0 the limit is 2.0, so 12.0 passes and 12.1
						// (difference 2.1) is refused.
						double limitPrice = (nowShopPrice / 10) * 2; // 20%
						// 差值
						if (Math.abs(Double.parseDouble(new DecimalFormat(
								"######0.0").format(product_price
								- nowShopPrice))) > Double
								.parseDouble(new DecimalFormat("######0.0")
										.format(limitPrice))) {
							MessageShow("价格浮动不得超过20%");
						} else {

							// 再判断在线离线状态
							status = product_online.isChecked() ? 1 : 0;

							// 接口调用

							commit(product_price, number);
						}
					}

				}
			}
		});

		// Each time either input gains focus, its cursor moves to the end of its current text.
		View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					EditText view = (EditText) v;
					setEditTextCursor(view);
				}
			}
		};
		product_update_price.setOnFocusChangeListener(focusChangeListener);
		product_update_num.setOnFocusChangeListener(focusChangeListener);
	}

	private void initData() {
		Intent intent = getIntent();
		// Without this extra, every view keeps its layout state.
		if (intent.hasExtra("pInfo")) {
			product_Info = (Product_Info) intent
					.getSerializableExtra("pInfo");

			// Only products whose category1 id is 25 show the price-change row and the on/off
			// toggle; for all others both are hidden.
			if (product_Info.getCategory1_id() == 25L) {
				change_price.setVisibility(View.VISIBLE);
				layout_on_off.setVisibility(View.VISIBLE);
			} else { 
				change_price.setVisibility(View.GONE);
				layout_on_off.setVisibility(View.GONE);
			}

			product_name.setText(product_Info.getProduct_name());
			product_img.setImageUrl(ImageUrlUtil.spellImageUrl(product_Info
					.getProduct_id()), R.drawable.pr_none);
			product_market_price.setText("¥ "
					+ product_Info.getProduct_price().toString());
			// A shop price of zero or more is shown as current and prefilled as the new price;
			// otherwise the product price fills both.
			if (product_Info.getShop_price() >= 0) {
				product_current_price.setText("¥ "
						+ product_Info.getShop_price().toString());
				product_update_price.setText(product_Info.getShop_price()
						.toString());
			} else {
				product_current_price.setText("¥ "
						+ product_Info.getProduct_price().toString());
				product_update_price.setText(product_Info.getProduct_price()
						.toString());
			}
			status = product_Info.getStatus();
			// Null or any value other than 1 leaves the toggle unchecked.
			if (status != null && status == 1) {
				product_online.setChecked(true);
			} else {
				product_online.setChecked(false);
			}
			product_unit.setText(product_Info.getModel_value() + "/"
					+ product_Info.getModel_name());
			product_weight.setText(product_Info.getWeight_value()
					+ product_Info.getWeight_name());
			// When the weight value and name together give empty text, "/" is shown instead.
			if (product_weight.getText().length() == 0) {
				product_weight.setText("/");
			}
			product_current_num.setText(String.valueOf(product_Info
					.getInventory_qty()));// 当前库存
		}
	}

	/**
	 * Shows the progress dialog and sends the product id, the price, the status from the checkbox
	 * and the raw inventory text with the login's anycode and shop id; the callback dismisses the
	 * dialog on both outcomes.
	 */
	private void commit(Double product_price, String number) {
		RoundProcessDialog.showRoundProcessDialog(ctx);
		Map<String, Object> maps = new HashMap<String, Object>();
		maps.put("anycode", KApplication.loginInfo.getAnycode());
		maps.put("shop_id", KApplication.loginInfo.getShop_id());
		maps.put("product_id", product_Info.getProduct_id());
		maps.put("product_price", product_price);
		maps.put("status", status);
		maps.put("add_inventory_qty", number);
		String JSONDataUrl = netUtil.spellUrl(ctx, R.string.json_root,
				R.string.json_shop_prod_update, maps);
		LogTM.I(JSONDataUrl);

		netUtil.setCallBack(new INetCallBack() {

			@Override
			public void postExec(JsonModel _JsonModel) {
				// 1000 is the success code; sticky events stay held by EventBus, so the product
				// list and search screens receive them even if they register later. This screen
				// then closes.
				if (_JsonModel.get_resultCode() == 1000) {
					RoundProcessDialog.dismissRoundProcessDialog();
					MessageShow("操作成功");
					// 发送消息
					EventBus.getDefault().postSticky(new Event_Prod_List());
					EventBus.getDefault().postSticky(new Event_Prod_Search());
					finish();
				} else {
					RoundProcessDialog.dismissRoundProcessDialog();
					MessageShow("操作失败：" + _JsonModel.get_error());
				}
			}
		});
		netUtil.TransferData_Get(ctx, JSONDataUrl);

	}

	/**
	 * Places the cursor after the last character; an EditText's text is an Editable, which is
	 * Spannable, so the check passes for both fields.
	 */
	private void setEditTextCursor(EditText et) {
		CharSequence text = et.getText();
		if (text instanceof Spannable) {
			Spannable spanText = (Spannable) text;
			Selection.setSelection(spanText, text.length());
		}
	}
}
