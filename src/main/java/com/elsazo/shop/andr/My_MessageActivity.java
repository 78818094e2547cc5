/*
 * Lists message-box entries and opens a detail screen on tap. initData fills the list with six
 * Message_Info objects created locally, with no network call, and hands them to
 * My_Message_Adapter. Every row opens the same My_Message_DetailActivity with no extras, so the
 * detail screen is not told which row was tapped.
 */
package com.elsazo.shop.andr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elsazo.shop.andr.adapter.My_Message_Adapter;
import com.elsazo.shop.andr.icallBack.ICallBack_Return;
import com.elsazo.shop.andr.model.Message_Info;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的店铺-消息盒子
 */

public class My_MessageActivity extends BaseActivity {

	private Context ctx;
	private ListView lv_message;
	
	private My_Message_Adapter message_Adapter;
	private List<Message_Info> message_Infos;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_message);
		ctx=this;
		initView();
		initEvent();
		initData();
	}

	private void initView() {
		lv_message=(ListView)findViewById(R.id.lv_message);
		showReturn();
	}

	private void initEvent() {
		setCallBack_Return(new ICallBack_Return() {
			@Override
			public void postExec() {
				My_MessageActivity.this.finish();
			}
		});
		lv_message.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// No extras are added, so the position and id are not used.
				Intent intent=new Intent(ctx,My_Message_DetailActivity.class);
				startActivity(intent);
			}
		});
	}

	private void initData() {
		message_Infos=new ArrayList<Message_Info>();
		// Because the loop bound is <= 5, it creates six entries, indices 0 through 5.
		for(int i=0;i<=5;i++){
			Message_Info message_Info=new Message_Info();
			message_Infos.add(message_Info);
		}
		message_Adapter=new My_Message_Adapter(ctx, message_Infos);
		lv_message.setAdapter(message_Adapter);
	}
}
