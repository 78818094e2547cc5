/*
 * Feedback form. The submit click trims the text, rejects empty input and passes the rest to
 * advice(). advice() URL-encodes the text into error_content, together with the shop's anycode and
 * shop_id, and sends a GET request to the app-error endpoint. Result code 1000 shows a success
 * message and closes the screen; any other code shows a failure message and leaves the text in
 * place so it can be sent again.
 */
package com.elsazo.shop.andr;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elsazo.shop.andr.app.KApplication;
import com.elsazo.shop.andr.commom.INetCallBack;
import com.elsazo.shop.andr.icallBack.ICallBack_Return;
import com.elsazo.shop.andr.model.JsonModel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 投诉建议
 */

public class My_System_ErrorActivity extends BaseActivity {

	private Context ctx;
	private TextView submit;
	private EditText content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_system_error);
		ctx = this;
		initView();
		initEvent();
		initData();
	}

	private void initView() {
		showReturn();
		SetTitle("投诉建议");
		submit = (TextView) findViewById(R.id.submit);
		content = (EditText) findViewById(R.id.etxt_content);
	}

	private void initEvent() {
		setCallBack_Return(new ICallBack_Return() {
			@Override
			public void postExec() {
				My_System_ErrorActivity.this.finish();
			}
		});

		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String text = content.getText().toString().trim();
				// trim never returns null, so the length check does the work; input of only
				// whitespace counts as empty.
				if (text == null || text.length() == 0) {
					MessageShow("内容不能为空");
				} else {
					advice(text);
				}
			}
		});
	}

	private void initData() {

	}

	/**
	 * data
	 * 
	 */

	void advice(String t) {

		Map<String, Object> maps = new HashMap<String, Object>();
		maps.put("anycode", KApplication.loginInfo.getAnycode());
		maps.put("shop_id", KApplication.loginInfo.getShop_id());
		try {
			// The text is URL-encoded so that spaces, line breaks and non-ASCII characters survive
			// in the GET query; if encoding threw, error_content would be left out of the request.
			maps.put("error_content", URLEncoder.encode(t, "UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		String JSONDataUrl = netUtil.spellUrl(ctx, R.string.json_root,
				R.string.json_app_error, maps);
		netUtil.setCallBack(new INetCallBack() {
			@Override
			public void postExec(JsonModel _JsonModel) {
				if (_JsonModel.get_resultCode() == 1000) {
					MessageShow("提交成功");
					My_System_ErrorActivity.this.finish();
				} else {
					// Unlike the driver screens, the failure message does not include the server's
					// error text.
					MessageShow("提交失败");
				}
			}
		});
		netUtil.TransferData_Get(ctx, JSONDataUrl);
	}

}
