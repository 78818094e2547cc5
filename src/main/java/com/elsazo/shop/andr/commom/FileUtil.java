/*
 * Writes a bitmap as a JPEG into app-private internal storage under a random file name, then
 * returns a File built from getFilesDir and that name.
 */
package com.elsazo.shop.andr.commom;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * 文件操作类
 *
 */


public class FileUtil {
	
	/**
	 * 保存图片到本地 将返回路径
	 * @param context
	 * @param bp
	 * @return
	 */
	public File save(Context context , Bitmap bp){
		Boolean tag = true;
		// The random UUID keeps each call from overwriting an earlier preview.
		String imagePath = "previewTempFile"+"-"+ UUID.randomUUID()+".jpg";
		FileOutputStream fOut = null;
		
		//生成预览文件 
		try {
			fOut = context.openFileOutput(imagePath, Context.MODE_PRIVATE);
		} catch (FileNotFoundException e) {
			tag = false;
		}
		bp.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
		try {
			fOut.flush();
			fOut.close();
		} catch (IOException e) {
			tag = false;
		}
		
		String fp = context.getFilesDir()+"//"+imagePath;
		File file = new File(fp);
		
		return  file;
	}

}
