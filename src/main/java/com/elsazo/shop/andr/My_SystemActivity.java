/*
 * System settings for the logged-in shop: version display, about and feedback screens, logout, a
 * ring setting and an update check. Logout posts a sticky Event_Index_Finish, clears the stored
 * login through ShopDataManager, resets KApplication, then opens LoginActivity and finishes. The
 * ring checkbox mirrors loginInfo's ring value as 1 or 0, and every change saves the whole login
 * object through ShopDataManager. The update check runs only when NetUtil reports a network
 * connection.
 */
package com.elsazo.shop.andr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elsazo.shop.andr.app.KApplication;
import com.elsazo.shop.andr.commom.AppLocal;
import com.elsazo.shop.andr.commom.NetUtil;
import com.elsazo.shop.andr.commom.UpdateManager;
import com.elsazo.shop.andr.data.ShopDataManager;
import com.elsazo.shop.andr.event.Event_Index_Finish;
import com.elsazo.shop.andr.icallBack.ICallBack_Return;

import de.greenrobot.event.EventBus;

/**
 * 我的店铺-系统设置
 */

public class My_SystemActivity extends BaseActivity {

	private Context ctx;
	private TextView txt_login, txt_version_code;
	private RelativeLayout layout_about,layout_error,check_updata;
	private CheckBox chk_ring;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_system);
		ctx = this;
		initView();
		initEvent();
		initData();
	}

	private void initView() {
		SetTitle("系统设置");
		layout_about = (RelativeLayout) findViewById(R.id.layout_about);
		layout_error=(RelativeLayout) findViewById(R.id.layout_error);
		check_updata=(RelativeLayout) findViewById(R.id.check_updata);
		txt_login = (TextView) findViewById(R.id.txt_login);
		chk_ring = (CheckBox) findViewById(R.id.chk_ring);
		txt_version_code = (TextView) findViewById(R.id.txt_version_code);
		showReturn();
	}

	private void initEvent() {
		setCallBack_Return(new ICallBack_Return() {
			@Override
			public void postExec() {
				My_SystemActivity.this.finish();
			}
		});
		layout_about.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(ctx,My_System_AboutActivity.class);
				startActivity(intent);
			}
		});
		layout_error.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(ctx,My_System_ErrorActivity.class);
				startActivity(intent);
			}
		});
		txt_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//==============cleaner==================start============
				EventBus.getDefault().postSticky(new Event_Index_Finish());
				ShopDataManager.getInstanct().cleanToAppDB();
				KApplication.resetData();
				//=============cleaner==================end=============

				Intent intent = new Intent(ctx, LoginActivity.class);            
				startActivity(intent);
				My_SystemActivity.this.finish();
			}
		});
		
		// The checkbox is set before the listener is attached, so this first setChecked does not
		// show a message or save anything.
		chk_ring.setChecked(KApplication.loginInfo.getRing() == 1);
		chk_ring.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Reading chk_ring here gives the same value as isChecked; checked stores 1 and
				// unchecked stores 0.
				if(chk_ring.isChecked()){
					KApplication.loginInfo.setRing(1);
					MessageShow("操作成功");
				}else{
					KApplication.loginInfo.setRing(0);
					MessageShow("操作成功");
				}
				// Each toggle saves the whole loginInfo object, so the ring choice is kept in the
				// app's local store.
				ShopDataManager.getInstanct().setToAppDB(KApplication.loginInfo);
			}
		});
		
		// 检测新版本
		check_updata.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a connection, the tap does nothing and shows no message.
				if (NetUtil.isNetworkConnected(ctx)) {
					UpdateManager ud = new UpdateManager(ctx);
					ud.checkUpdateInfo();
				}
			}
		});
	}

	private void initData() {
		String code="";
		// Appending to an empty string turns the int versionCode into text; for example,
		// versionCode 12 displays with "v12" at the end.
		code=code+AppLocal.getVersionInfo(ctx).versionCode;
		txt_version_code.setText("当前版本v"+code);
	}
}
