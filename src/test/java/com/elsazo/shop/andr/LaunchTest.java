package com.elsazo.shop.andr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.elsazo.shop.andr.app.KApplication;
import com.elsazo.shop.andr.data.ShopDataManager;
import com.elsazo.shop.andr.model.Shop_Info;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void launcherFromManifestIsTheLoginScreen() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.elsazo.shop.andr");
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
		assertTrue(activity instanceof LoginActivity);
		String texts = AppTestSupport.texts(activity.getWindow().getDecorView());
		assertTrue(texts, texts.contains("登录"));
	}

	@Test
	public void storedLoginSurvivesARestart() {
		ShopDataManager.getInstanct().cleanToAppDB();
		Shop_Info shop = new Shop_Info();
		shop.setId(7L);
		shop.setShop_id(7L);
		shop.setName("小店");
		shop.setAnycode("ac");
		shop.setRing(1);
		ShopDataManager.getInstanct().setToAppDB(shop);
		shop.setName("改名的小店");
		ShopDataManager.getInstanct().setToAppDB(shop);

		KApplication.loginInfo = null; // the process is gone
		KApplication.initLoginUser();
		assertTrue(KApplication.hasLoginInfo());
		assertEquals(Long.valueOf(7), KApplication.loginInfo.getShop_id());
		assertEquals("改名的小店", KApplication.loginInfo.getName());
		assertEquals(1, ShopDataManager.getInstanct().getListFromAppDB().size());

		KApplication.resetData();
		KApplication.initLoginUser();
		assertNull(KApplication.loginInfo);
	}
}
