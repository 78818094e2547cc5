/*
 * Reads this app's own PackageInfo from the PackageManager by its package name.
 */
package com.elsazo.shop.andr.commom;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 本机安装的应用信息
 */
public class AppLocal {

	/**
	 * 当前应用的版本信息；取不到时为 null
	 */
	public static PackageInfo getVersionInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// A missing package is logged and reported to the caller as null.
			e.printStackTrace();
			return null;
		}
	}
}
