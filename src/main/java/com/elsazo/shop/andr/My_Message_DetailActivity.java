/*
 * Message detail screen: onCreate sets its layout, then calls initView, initEvent and initData in
 * that order, and the return control's callback finishes the activity.
 */
package com.elsazo.shop.andr;

import android.content.Context;
import android.os.Bundle;

import com.elsazo.shop.andr.icallBack.ICallBack_Return;

/**
 * 消息盒子详情
 */

public class My_Message_DetailActivity extends BaseActivity {

	private Context ctx;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_message_detail);
		ctx=this;
		initView();
		initEvent();
		initData();
	}

	private void initView() {
		showReturn();
       
	}

	private void initEvent() {
		// The return control shown by showReturn uses this callback to close the screen.
		setCallBack_Return(new ICallBack_Return() {
			@Override
			public void postExec() {
				My_Message_DetailActivity.this.finish();
			}
		});
		
	}

	private void initData() {
		
	}
}
