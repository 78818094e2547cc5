/*
 * Robolectric tests of app start-up and local storage. One checks that the manifest's launcher is
 * LoginActivity showing "登录". Another stores a login twice, reloads it into KApplication as after
 * a restart, then clears it. A third checks that the list data managers keep one row per id.
 */
package com.elsazo.shop.andr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.elsazo.shop.andr.app.KApplication;
import com.elsazo.shop.andr.data.Category3_DataManager;
import com.elsazo.shop.andr.data.Driver_DataManager;
import com.elsazo.shop.andr.data.Product_DataManager;
import com.elsazo.shop.andr.data.ShopDataManager;
import com.elsazo.shop.andr.data.So_DataManager;
import com.elsazo.shop.andr.model.Category3_Info;
import com.elsazo.shop.andr.model.Deliver_Info;
import com.elsazo.shop.andr.model.Product_Info;
import com.elsazo.shop.andr.model.Shop_Info;
import com.elsazo.shop.andr.model.So_Info;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void launcherFromManifestIsTheLoginScreen() throws Exception {
		// The launcher is resolved from the package the way the system would, rather than naming a
		// class.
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
		// Starts from an empty stored login, so the count of 1 below depends only on this test.
		ShopDataManager.getInstanct().cleanToAppDB();
		Shop_Info shop = new Shop_Info();
		shop.setId(7L);
		shop.setShop_id(7L);
		shop.setName("小店");
		shop.setAnycode("ac");
		shop.setRing(1);
		ShopDataManager.getInstanct().setToAppDB(shop);
		// Saving the same shop again under a new name must replace the stored row rather than add
		// one; the name and size checks below depend on it.
		shop.setName("改名的小店");
		ShopDataManager.getInstanct().setToAppDB(shop);

		KApplication.loginInfo = null; // the process is gone
		// loginInfo must be rebuilt from storage alone.
		KApplication.initLoginUser();
		assertTrue(KApplication.hasLoginInfo());
		assertEquals(Long.valueOf(7), KApplication.loginInfo.getShop_id());
		assertEquals("改名的小店", KApplication.loginInfo.getName());
		assertEquals(1, ShopDataManager.getInstanct().getListFromAppDB().size());

		// After resetData, initLoginUser finds nothing and leaves loginInfo null.
		KApplication.resetData();
		KApplication.initLoginUser();
		assertNull(KApplication.loginInfo);
	}

	@Test
	public void listManagersStoreASecondRecordBesideTheFirst() {
		Product_DataManager products = Product_DataManager.getInstanct();
		So_DataManager orders = So_DataManager.getInstanct();
		Driver_DataManager drivers = Driver_DataManager.getInstanct();
		Category3_DataManager categories = Category3_DataManager.getInstanct();
		for (long id : new long[] { 101, 102, 101 }) { // the third one updates the first
			Product_Info p = new Product_Info();
			p.setId(id);
			products.setToAppDB(p);
			So_Info o = new So_Info();
			o.setId(id);
			orders.setToAppDB(o);
			Deliver_Info d = new Deliver_Info();
			d.setId(id);
			drivers.setToAppDB(d);
		}
		// Ids 101, 102, 101 give two rows per manager, because the repeat of 101 updates its row
		// instead of adding one.
		assertEquals(2, products.getListFromAppDB().size());
		assertEquals(2, orders.getListFromAppDB().size());
		assertEquals(2, drivers.getListFromAppDB().size());
		// These records differ only in category2_id, and two distinct values must give two rows.
		for (long id : new long[] { 11, 12 }) {
			Category3_Info c = new Category3_Info();
			c.setCategory2_id(id);
			categories.setToAppDB(c);
		}
		assertEquals(2, categories.getListFromAppDB().size());
	}
}
