/*
 * Shows a centred, full-width popup whose four buttons each write their own label text as the
 * refusal reason onto a So_Info and then close it. The constructor builds and lays out the dialog,
 * and setListener must run afterwards to bind the buttons to one So_Info. Callers learn the
 * outcome through the dismiss listener, because tapping outside also closes the dialog but sets no
 * reason.
 */
package com.elsazo.shop.andr.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.elsazo.shop.andr.R;
import com.elsazo.shop.andr.model.So_Info;

public class dialog_so_original_refuse {

	private Dialog mDialog;

	public dialog_so_original_refuse(Context context)
	{
		mDialog = new Dialog(context, R.style.dialog);
		// A touch outside closes the dialog and still fires the dismiss listener, but the reason
		// stays as it was.
		mDialog.setCanceledOnTouchOutside(true);

		Window window = mDialog.getWindow();
		
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		        WindowManager.LayoutParams.FLAG_FULLSCREEN);
		window.setGravity(Gravity.CENTER);
	    // Width spans the screen while height wraps the layout, so the centre gravity only places
	    // it vertically.
	    window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
	            WindowManager.LayoutParams.WRAP_CONTENT);
		
		mDialog.setContentView(R.layout.dialog_so_original_refuse);
	}
	
	public void setListener(final So_Info info) {

		// These lookups find the buttons only because the constructor already set the content
		// view.
		Button btn_setting_photo = (Button) mDialog.findViewById(R.id.btn_user_info_setting_photo);
		Button btn_setting_pic = (Button) mDialog.findViewById(R.id.btn_user_info_setting_pic);
		Button btn_setting_return = (Button) mDialog.findViewById(R.id.btn_user_info_setting_return);
		Button btn_setting_cancel = (Button) mDialog.findViewById(R.id.btn_user_info_setting_cancel);

		// 按钮文字即为拒绝原因
		OnClickListener listener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Leading and trailing spaces are trimmed, so a label of "  X " is stored as "X".
				String refuse_reason = ((Button) v).getText().toString()
						.trim();
				info.setRefuse_reason(refuse_reason);
				mDialog.dismiss();
			}
		};
		btn_setting_photo.setOnClickListener(listener);
		btn_setting_pic.setOnClickListener(listener);
		btn_setting_return.setOnClickListener(listener);
		btn_setting_cancel.setOnClickListener(listener);
		
	}


	/**
	 * Runs once the dialog closes, whether a reason was chosen or not.
	 */
	public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
		mDialog.setOnDismissListener(listener);
	}

	public void show()
	{
		mDialog.show();
	}

}
