/*
 * Shows one blocking progress dialog at a time through a static field; each show first dismisses
 * any dialog already open. Back cannot cancel it, Home and Search keys are swallowed, and a
 * delayed task closes it after 15 seconds if it is still the current dialog.
 */
package com.elsazo.shop.andr.commom;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.KeyEvent;

import com.elsazo.shop.andr.R;

/**
 * 菊花 进度条
 *
 */
public class RoundProcessDialog {
	
	/**
	 * Holds only the latest dialog; every show replaces it.
	 */
	private static Dialog mDialog;
	
	public static void dismissRoundProcessDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	public static void showRoundProcessDialog(Context mContext) {
		// Dismissing first keeps an older visible dialog from being lost when mDialog is replaced.
		dismissRoundProcessDialog();
		DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_HOME
						|| keyCode == KeyEvent.KEYCODE_SEARCH) {
					// Returning true consumes the key so the dialog stays put.
					return true;
				}
				return false;
			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		mDialog = builder.create();
		mDialog.setOnKeyListener(keyListener);
		mDialog.show();
		mDialog.setCancelable(false);
		mDialog.setContentView(R.layout.loading_process_dialog_color);
		// 超过15秒后自动解除加载进度
		Handler handler = new Handler();
		// 15000 ms is a 15 s safety timeout for this dialog only, not for a newer one shown in the
		// meantime.
		final Dialog shown = mDialog;
		handler.postDelayed(new Runnable(){
			@Override
			public void run() {
				if(shown == mDialog && shown.isShowing() ){
					// Made cancelable again before dismissing, undoing the lock from the show
					// call.
					shown.setCancelable(true);
					shown.setCanceledOnTouchOutside(true);
					shown.dismiss();
				}
			}
		}, 15000);
	}
}
