/*
 * Shows a balance detail screen whose only working behaviour is a return button that closes it;
 * onCreate inflates the layout, shows and wires that button, and the data-loading and binding
 * steps have empty bodies.
 */
package com.elsazo.shop.andr;

import android.content.Context;
import android.os.Bundle;

import com.elsazo.shop.andr.icallBack.ICallBack_Return;

public class Balance_Detail_Activity extends BaseActivity {
	private Context ctx;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_balance_detail);
		 
		ctx=this;
		initView();
		initEvent();
		initData();
	}
	
	private void initView(){
		showReturn();
	}
		
	
	private void initEvent(){
		// The base class runs this callback when the return button is pressed, and finishing the
		// activity goes back to the screen that started it.
		setCallBack_Return(new ICallBack_Return() {
			@Override
			public void postExec() {
				Balance_Detail_Activity.this.finish();
			}
		});
	}
	
	 
	private void initData(){
	}
	
	private void bindData(){

	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	 
	 
	
}
