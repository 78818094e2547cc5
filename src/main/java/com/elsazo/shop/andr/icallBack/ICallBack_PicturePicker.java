/*
 * Callback whose postExec receives a File and a Bitmap together.
 */
package com.elsazo.shop.andr.icallBack;

import android.graphics.Bitmap;

import java.io.File;

public interface ICallBack_PicturePicker {
	public void postExec(File file,Bitmap bitmap);
}
