/*
 * Runs the app from its first screen against the test backend. One test waits for the news list to
 * fill, then compares its first article and the saved weather with the backend's store. The other
 * seeds saved auto-login details and a position, then checks the push alias and the place fields
 * on the stored account.
 */
package com.telvifen.qingdaopaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Context;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;

import com.calbebex.HZDailyqd.R;
import com.telvifen.backend.Backend;
import com.telvifen.bean.News;
import com.telvifen.phone.Phone;
import com.telvifen.qingdaopaper.util.LJListView;

/** The start: splash, weather, auto-login, then the news tab listing the backend's articles. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void splashOpensNewsTabWithArticlesAndStoresWeather() throws Exception {
		Backend backend = Phone.backend();
		Activity root = Phone.start();
		assertTrue(root instanceof RootActivity);
		final ListView list = ((LJListView) root.findViewById(R.id.news_customerList)).getListView();
		// The list needs more rows than its headers plus one, so with one header view the adapter
		// must hold at least three items.
		assertTrue(Phone.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + 1, 10000));
		String first = backend.store().getJSONArray("articles").getJSONObject(0).getString("subtitle");
		// The first item after the header views must carry the store's first article subtitle as
		// its title.
		assertEquals(first, ((News) list.getAdapter().getItem(list.getHeaderViewsCount())).getTitle());
		JSONObject weather = backend.store().getJSONObject("weather").getJSONObject("青岛市");
		assertEquals(weather.getString("weather"), RuntimeEnvironment.getApplication()
				.getSharedPreferences("weatherinfo", Context.MODE_PRIVATE).getString("weather", ""));
	}

	@After
	public void nowhere() {
		// This runs after each test, so the position set for auto-login never reaches a test that
		// runs later.
		System.clearProperty("location");
	}

	@Test
	public void autoLoginReachesBackendAndSetsPushAlias() throws Exception {
		System.setProperty("location", "36.25,120.55,");
		// This object is kept from before start, so the place checks at the end pass only if the
		// backend updates this same object.
		JSONObject account = Phone.backend().store().getJSONArray("accounts").getJSONObject(0);
		String rowId = account.getString("rowid");
		RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit()
				.putBoolean("isAuto", true).putString("rowId", rowId)
				.putString("loginUseranme", account.getString("username"))
				.putString("passWord", account.getString("password")).commit();
		// The alias is cleared first so that one left by an earlier start cannot satisfy the
		// check.
		JPushInterface.lastAlias = null;
		assertTrue(Phone.start() instanceof RootActivity);
		// The alias is the row id without hyphens, so 5b1f-0c2e becomes 5b1f0c2e.
		assertEquals(rowId.replace("-", ""), JPushInterface.lastAlias);
		// The login carries the device's position, so nearby people can list the reader.
		assertEquals("120.55", account.getString("xPlace"));
		assertEquals("36.25", account.getString("yPlace"));
	}
}
