/*
 * About screen showing a static layout and a title, with a return control whose callback finishes
 * the activity; onCreate runs initView, initEvent and initData in that order.
 */
package com.elsazo.shop.andr;

import android.content.Context;
import android.os.Bundle;

import com.elsazo.shop.andr.icallBack.ICallBack_Return;

/**
 * 关于页面
 */

public class My_System_AboutActivity extends BaseActivity {

	private Context ctx;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_system_about);
		ctx = this;
		initView();
		initEvent();
		initData();
	}

	private void initView() {
		// showReturn displays the back control, and the callback set in initEvent makes it close
		// this screen.
		showReturn();
		SetTitle("关于本来便利");

	}

	private void initEvent() {
		setCallBack_Return(new ICallBack_Return() {
			@Override
			public void postExec() {
				My_System_AboutActivity.this.finish();
			}
		});
	}

	private void initData() {

	}
}
