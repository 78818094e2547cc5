/*
 * Every screen gets a NetUtil, a short Toast helper and control of the shared header bar.
 * Overriding setContentView(int) binds the header views right after each layout is inflated, so a
 * subclass must call setContentView before SetTitle or any show method. Both left-slot buttons
 * share one listener that forwards to the return callback, and both right-slot items share one
 * that forwards to the other callback. A click with no callback set does nothing, and the header
 * starts with every slot item hidden until the screen turns one on.
 */
package com.elsazo.shop.andr;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elsazo.shop.andr.commom.NetUtil;
import com.elsazo.shop.andr.icallBack.ICallBack_Other;
import com.elsazo.shop.andr.icallBack.ICallBack_Return;

/**
 * 所有页面的基类：网络工具、提示和标题栏（layout_main_head）。
 * 标题栏左边一格放返回、扫码或logo之一，右边一格放文字或搜索之一。
 */
public class BaseActivity extends FragmentActivity {

	/**
	 * Created in onCreate, so it is null until super.onCreate has run in the subclass.
	 */
	public NetUtil netUtil;

	private TextView textview_title, txt_other;
	private View imgbtn_return, imgbtn_code, imgbtn_logo, imgbtn_search;

	private ICallBack_Return callBack_Return;
	private ICallBack_Other callBack_Other;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		netUtil = new NetUtil();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		initHead();
	}

	private void initHead() {
		textview_title = (TextView) findViewById(R.id.textview_title);
		imgbtn_return = findViewById(R.id.imgbtn_return);
		imgbtn_code = findViewById(R.id.imgbtn_code);
		imgbtn_logo = findViewById(R.id.imgbtn_logo);
		txt_other = (TextView) findViewById(R.id.txt_other);
		imgbtn_search = findViewById(R.id.imgbtn_search);
		// Layouts without the header stop here, so no listeners are attached and no slot
		// visibility is changed.
		if (textview_title == null)
			return;
		View.OnClickListener left = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callBack_Return != null)
					callBack_Return.postExec();
			}
		};
		View.OnClickListener right = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callBack_Other != null)
					callBack_Other.postExec();
			}
		};
		imgbtn_return.setOnClickListener(left);
		imgbtn_code.setOnClickListener(left);
		imgbtn_logo.setOnClickListener(left);
		txt_other.setOnClickListener(right);
		imgbtn_search.setOnClickListener(right);
		// Every slot item starts GONE, so a screen shows only the items it asks for.
		hideAll();
	}

	public void MessageShow(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void SetTitle(String title) {
		textview_title.setText(title);
	}

	public void setCallBack_Return(ICallBack_Return callBack) {
		this.callBack_Return = callBack;
	}

	public void setCallBack_Other(ICallBack_Other callBack) {
		this.callBack_Other = callBack;
	}

	/** 左边一格只显示 item */
	private void showLeft(View item) {
		// Comparing references lets one call show the chosen item and hide its siblings; null
		// matches none, which hides all three.
		imgbtn_return.setVisibility(item == imgbtn_return ? View.VISIBLE : View.GONE);
		imgbtn_code.setVisibility(item == imgbtn_code ? View.VISIBLE : View.GONE);
		imgbtn_logo.setVisibility(item == imgbtn_logo ? View.VISIBLE : View.GONE);
	}

	/** 右边一格只显示 item */
	private void showRight(View item) {
		txt_other.setVisibility(item == txt_other ? View.VISIBLE : View.GONE);
		imgbtn_search.setVisibility(item == imgbtn_search ? View.VISIBLE : View.GONE);
	}

	public void showReturn() {
		showLeft(imgbtn_return);
	}

	public void showCode() {
		showLeft(imgbtn_code);
	}

	public void showLogo() {
		showLeft(imgbtn_logo);
	}

	public void showSearch() {
		showRight(imgbtn_search);
	}

	/**
	 * The text is set before the item becomes visible, so the old label is never shown.
	 */
	public void showOther(String text) {
		txt_other.setText(text);
		showRight(txt_other);
	}

	public void hideAll() {
		// Null equals none of the items, so every item in both slots becomes GONE.
		showLeft(null);
		showRight(null);
	}
}
