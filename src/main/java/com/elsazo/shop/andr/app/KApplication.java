/*
 * Keeps app-wide session state in static fields: the application context, the logged-in shop and
 * deliver info. On process start it restores the shop from the local store when none is valid, and
 * registers for MiPush only in the main process. resetData clears the session and the store, and
 * unregisters push when bound. A shop counts as logged in only when its shop id is above zero.
 */
package com.elsazo.shop.andr.app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.elsazo.shop.andr.commom.LogTM;
import com.elsazo.shop.andr.data.ShopDataManager;
import com.elsazo.shop.andr.model.Deliver_Info;
import com.elsazo.shop.andr.model.Shop_Info;
import com.elsazo.shop.push.Utils;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

public class KApplication extends Application{
	public static Context  context  ;//上下文环境
	public static Shop_Info loginInfo =null;//当前登陆Shop 
	public static Deliver_Info deliver =null;
	
	// 小米推送
	public static final String APP_ID = "YOUR_MIPUSH_APP_ID";
	public static final String APP_KEY = "YOUR_MIPUSH_APP_KEY";
	
	@Override
	public void onCreate() {
		super.onCreate();
		// resetData dereferences context, so it needs onCreate to have run.
		context = this;
		
		if(loginInfo ==null || loginInfo.getShop_id()<=0 )this.initLoginUser();
		
		//小米推送
		// 注册push服务
        if (shouldInit()) {
            MiPushClient.registerPush(this, APP_ID, APP_KEY);
        }
	}
	
	public static void resetData(){
		loginInfo = null;
		deliver = null;
		// With the store wiped, initLoginUser finds no row on the next start.
		ShopDataManager.getInstanct().cleanToAppDB();
		//关闭推送
		if (Utils.hasBind(context.getApplicationContext())){
			LogTM.I("准备关闭推送服务");
			MiPushClient.unregisterPush(context);
			// Clearing the flag makes a repeated resetData skip unregistering.
			Utils.setBind(context.getApplicationContext(), false);
		}
	}
	
	/**
	 * 确认当前登录用户
	 */
	public static  Boolean hasLoginInfo()
	{
		if(loginInfo == null || loginInfo.getShop_id() <=0 )
			return false;
		else 
			return true;
	}
	
	/**
	 * 初始化当前用户
	 */
	public static void initLoginUser(){
		List<Shop_Info> userInfos = ShopDataManager.getInstanct().getListFromAppDB();
    	if(userInfos.size() > 0){
    		// Only the first row is used; an empty list leaves loginInfo as it was.
    		loginInfo = userInfos.get(0);
    		LogTM.I("得到用户-"+loginInfo.getId()+"-"+loginInfo.getShop_id()+loginInfo.getLogin_name());
    	}else
    		LogTM.I("空用户");
	}
	
	/**
	 * True only when a running process has this pid and is named after the package, so processes
	 * with other names skip push registration.
	 */
	private boolean shouldInit() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }
}
