/*
 * Checks the server for a newer app release and, if the user agrees, downloads and installs it.
 * checkUpdateInfo sends a GET with the login's anycode and shop id; on code 1000 with an object
 * payload, the release's version code is compared with the installed one and a notice appears only
 * for a higher code. Choosing update shows a progress dialog, downloads on a background thread and
 * posts each progress value and the outcome back through a main-looper Handler. A finished file
 * goes to the package installer; a failure shows a message instead.
 */
package com.elsazo.shop.andr.commom;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.elsazo.shop.andr.R;
import com.elsazo.shop.andr.app.KApplication;
import com.elsazo.shop.andr.data.AppReleaseDataManager;
import com.elsazo.shop.andr.model.AppReleaseInfo;
import com.elsazo.shop.andr.model.JsonModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 检测新版本：服务器上的版本号比本机大时提示更新，下载安装包后交给安装程序
 */
public class UpdateManager {

	private Context mContext;
	/**
	 * Set in checkUpdateInfo's callback and read later by both dialogs and the download thread.
	 */
	private AppReleaseInfo release;
	private Dialog downloadDialog;
	private ProgressBar mProgress;
	/**
	 * Bound to the main looper so posts from the download thread update views on the UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	/**
	 * 向服务器询问最新版本
	 */
	public void checkUpdateInfo() {
		Map<String, Object> maps = new HashMap<String, Object>();
		maps.put("anycode", KApplication.loginInfo.getAnycode());
		maps.put("shop_id", KApplication.loginInfo.getShop_id());
		NetUtil netUtil = new NetUtil();
		String url = netUtil.spellUrl(mContext, R.string.json_root, R.string.json_app_release, maps);
		netUtil.setCallBack(new INetCallBack() {
			@Override
			public void postExec(JsonModel _JsonModel) {
				// instanceof also rules out a null or array payload.
				if (_JsonModel.get_resultCode() == 1000 && _JsonModel.get_data() instanceof JSONObject) {
					release = AppReleaseDataManager.getInstanct().loadAppRelease((JSONObject) _JsonModel.get_data());
					// For example server code 12 against installed 11 prompts; equal or lower
					// stays silent.
					if (release.getVersion_code() > AppLocal.getVersionInfo(mContext).versionCode)
						showNoticeDialog();
				}
			}
		});
		netUtil.TransferData_Get(mContext, url);
	}

	private void showNoticeDialog() {
		// The negative button has no listener, so it only closes the dialog.
		new AlertDialog.Builder(mContext).setTitle("发现新版本 " + release.getVersion_name())
				.setMessage(release.getVersion_note())
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showDownloadDialog();
					}
				}).setNegativeButton("以后再说", null).show();
	}

	private void showDownloadDialog() {
		View v = LayoutInflater.from(mContext).inflate(R.layout.dialog_update_progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.progress);
		// Not cancelable, so the dialog stays until the download thread posts its result.
		downloadDialog = new AlertDialog.Builder(mContext).setTitle("正在下载").setView(v).setCancelable(false).show();
		// Saved as update.apk in external cache when available, else internal cache; an earlier
		// file there is overwritten.
		final File apk = new File(mContext.getExternalCacheDir() != null ? mContext.getExternalCacheDir()
				: mContext.getCacheDir(), "update.apk");
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The download runs off the main thread because Android forbids network I/O on it.
				final boolean ok = download(release.getUpdate_url(), apk);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						downloadDialog.dismiss();
						if (ok)
							install(apk);
						else
							new AlertDialog.Builder(mContext).setMessage("下载失败").setPositiveButton("确定", null).show();
					}
				});
			}
		}).start();
	}

	/** 下载到文件，进度显示在对话框里 */
	private boolean download(String url, File file) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// A missing length gives -1, and progress then stays at 0.
			final int length = conn.getContentLength();
			InputStream is = conn.getInputStream();
			FileOutputStream fos = new FileOutputStream(file);
			byte[] buf = new byte[4096];
			int count = 0, n;
			while ((n = is.read(buf)) > 0) {
				fos.write(buf, 0, n);
				count += n;
				// For example 2048 of 8192 bytes gives 25.
				final int progress = length > 0 ? count * 100 / length : 0;
				// Each chunk posts one update; the value is captured in a final local so the
				// Runnable can read it.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mProgress.setProgress(progress);
					}
				});
			}
			fos.close();
			is.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	private void install(File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The APK MIME type lets the system package installer open the file.
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// NEW_TASK lets the install start even when mContext is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
