/*
 * Login screen: it checks the network and that both fields are filled, then sends the user name in
 * the URL and the password in a POST form to the login endpoint. A result code of 1000 hands the
 * returned shop JSON to login_Success, which stores it, initializes the login user and opens
 * Index_Activity. When started with the "logout" extra, it first tells the user the account was
 * signed in elsewhere. Back must be pressed twice within two seconds to leave.
 */
package com.elsazo.shop.andr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elsazo.shop.andr.app.KApplication;
import com.elsazo.shop.andr.commom.INetCallBack;
import com.elsazo.shop.andr.commom.LogTM;
import com.elsazo.shop.andr.commom.NetUtil;
import com.elsazo.shop.andr.commom.RoundProcessDialog;
import com.elsazo.shop.andr.data.ShopDataManager;
import com.elsazo.shop.andr.icallBack.ICallBack_Return;
import com.elsazo.shop.andr.model.JsonModel;
import com.elsazo.shop.andr.model.Shop_Info;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity 
{
	
	TextView btn_login;

	private Context ctx;
	
	EditText edit_user,edit_pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_login);
		ctx = this;

		// Index_Activity.logoutFlag sets this extra; only its presence is checked, not its value.
		if(getIntent().hasExtra("logout"))
		{
			MessageShow("你的账号在别的机器登陆了");
		}

		initView();

		initEvent();

		initData();

	}

	private void initView() {
		SetTitle("登录");

		btn_login = (TextView) findViewById(R.id.btn_login);

		edit_user= (EditText) findViewById(R.id.edit_user);
		edit_pwd= (EditText) findViewById(R.id.edit_pwd);
	}

	private void initEvent() {

		// The header return action simply closes this screen.
		setCallBack_Return(new ICallBack_Return() {

			@Override
			public void postExec() {

				finish();
			}
		});

		btn_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Login_request();
			}
		});
	}

	void Login_request() {

		// These checks run before the progress dialog appears, so an early return leaves no dialog
		// open. Input is trimmed first, so fields holding only spaces count as empty.
		if (!NetUtil.isNetworkConnected(ctx)) {
			MessageShow("网络异常，请稍后重试");
			return;
		}
		String str_user=edit_user.getText().toString().trim();

		String str_pwd=edit_pwd.getText().toString().trim();

		if (str_user.length() == 0 || str_pwd.length() == 0) {
			MessageShow("请输入账号和密码");
			return;
		}

		// The dialog is dismissed on both outcomes: in the callback on failure, and in
		// login_Success otherwise.
		RoundProcessDialog.showRoundProcessDialog(ctx);
		Map<String, Object> maps = new HashMap<String, Object>();
		maps.put("anycode", "YOUR_ANYCODE");
		maps.put("login_name", str_user);
		// The password goes in the POST body, never in the URL.
		Map<String, Object> form = new HashMap<String, Object>();
		form.put("login_password", str_pwd);
		String JSONDataUrl = netUtil.spellUrl(ctx, R.string.json_root, R.string.json_user_login, maps);
		netUtil.setCallBack(new INetCallBack() {

			@Override
			public void postExec(JsonModel _JsonModel) {

				if (_JsonModel.get_resultCode() == 1000) {
					login_Success((JSONObject) _JsonModel.get_data());
				} else {
					RoundProcessDialog.dismissRoundProcessDialog();
					MessageShow("登录失败：" + _JsonModel.get_error());
				}
			}
		});
		netUtil.TransferData_Post(ctx, form, JSONDataUrl);
	}

	/**
	 * Only a parsed shop whose id is above zero is saved and leads to the main screen; a null
	 * payload shows a failure message.
	 */
	void login_Success(JSONObject shop_json) {
		RoundProcessDialog.dismissRoundProcessDialog();
		if (shop_json == null) {
			MessageShow("登录失败");
		} else {
			Shop_Info shop_Info = ShopDataManager.getInstanct().load(shop_json);
			if (shop_Info != null && shop_Info.getId() > 0) {

				// The shop is stored before KApplication.initLoginUser is called, and this screen
				// is finished so that Back from the main screen does not return here.
				ShopDataManager.getInstanct().setToAppDB(shop_Info);

				KApplication.initLoginUser();

				LogTM.I(">>>>>>用户开放id："+shop_Info.getPush_user_id());
				MessageShow("登录成功");
				Intent intent = new Intent(ctx, Index_Activity.class);
				startActivity(intent);
				finish();
			}
		}
	}

	private void initData() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	/**
	 * The same double-press exit as the main screen: a 2000 ms window, after which the handler
	 * clears isExit.
	 */
	public void exit() {
		if (!isExit) {
			isExit = true;
			Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT)
					.show();
			// 利用handler延迟发送更改状态信息
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
			System.exit(0);
		}
	}

	// 退出应用
	boolean isExit;

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};

}
