/*
 * Covers MainTabActivity: the bottom tabs built from the server menu, what each tab shows and
 * loads, login gating of tab 2, auto login from a saved account, the back key, the reload
 * broadcast and the city passed to a page. Each test calls start() from the shared base and reads
 * results through title(), current(), lastUrl(), toast() and getCurrentPosition().
 */
package com.BelteVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.BelteVo.activity_fragment.CircleFragment;
import com.BelteVo.activity_fragment.LoginActivity;
import com.BelteVo.activity_fragment.MainTabActivity;
import com.BelteVo.manager.SQLHelper;
import com.BelteVo.view.WebViewFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class MainTabActivityTest extends AppTestBase {

	private String title() {
		return ((TextView) main.findViewById(R.id.tvBaseTitle)).getText().toString();
	}

	@Test
	public void startShowsServerMenuAsTabs() throws Exception {
		String port = System.getProperty("http.proxyPort");
		// Binding a ServerSocket to port 0 takes a free port, and closing it at the end of the try
		// leaves a port nothing listens on; pointing http.proxyPort there makes the menu request
		// fail.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		try {
			bindMainService();
			Robolectric.buildActivity(MainTabActivity.class).setup();
			waitFor(() -> "菜单加载失败，请检查网络".equals(toast()));
		} finally {
			// Restored in finally so the later start() reaches the server again.
			System.setProperty("http.proxyPort", port);
		}
		start();
		assertEquals("数据圈", ((TextView) menu().getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
		assertEquals(View.GONE, main.findViewById(R.id.splash_loading_item).getVisibility());
		// The menu version from the server answer is kept in the device info.
		assertEquals("3", app().getDeviceInfo().getMenuVersion());
		assertEquals(main.getString(R.string.app_name), title());
		assertTrue(lastUrl((WebViewFragment) current()).endsWith("/files/home.html"));
		assertTrue(menu().getChildAt(0).findViewById(R.id.iv_icon).isSelected());
	}

	@Test
	public void tabTapsShowPageOrCircleWithTitleAndButtons() throws Exception {
		start();
		tap(1);
		assertTrue(current() instanceof CircleFragment);
		assertEquals("数据圈", title());
		tap(3);
		WebViewFragment page = (WebViewFragment) current();
		assertEquals("消息", title());
		assertEquals(View.GONE, main.findViewById(R.id.tv_top_left).getVisibility());
		main.findViewById(R.id.tv_top_right).performClick();
		assertEquals("javascript:readAll()", lastUrl(page));
		// Leaving tab 3 and returning loads its page URL again, replacing the readAll() call.
		tap(0);
		tap(3);
		assertTrue(lastUrl(page).endsWith("home.html?page=msg"));
		// Once logged in, tab 2 opens directly, hides the top bar, and its URL carries uid and
		// pwd.
		logIn();
		tap(2);
		assertEquals(View.GONE, main.findViewById(R.id.rlBottomTabTopbar).getVisibility());
		assertTrue(lastUrl((WebViewFragment) current()).contains("page=mine&uid=13800000000&pwd="));
	}

	@Test
	public void tab2LoggedOutOpensLoginThenShowsTab2() throws Exception {
		start();
		tap(2);
		// Logged out, tapping tab 2 leaves the selection on tab 0 and starts LoginActivity
		// instead.
		assertEquals(0, main.getCurrentPosition());
		Intent request = next();
		assertEquals(LoginActivity.class.getName(), request.getComponent().getClassName());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, request).setup().get();
		((TextView) login.findViewById(R.id.et_account)).setText("13800000000");
		((TextView) login.findViewById(R.id.et_password)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		waitFor(login::isFinishing);
		// The login result is fed back to main by hand, which then switches to tab 2.
		shadowOf(main).receiveResult(request, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		assertEquals(2, main.getCurrentPosition());
		assertEquals("我的", title());
	}

	/**
	 * Writes straight into the Users table that auto login reads the saved account from.
	 */
	private void saveAccount(String password) {
		ContentValues values = new ContentValues();
		values.put("account", "13800000000");
		values.put("password", password);
		new SQLHelper(app()).getWritableDatabase().insert("Users", null, values);
	}

	@Test
	public void autoLoginWithSavedAccount() throws Exception {
		saveAccount("wrong");
		start();
		// A failed auto login gives nothing to wait for, so the test waits a fixed 1.5 s of real
		// time before checking.
		long end = System.currentTimeMillis() + 1500;
		waitFor(() -> System.currentTimeMillis() > end);
		assertFalse(app().isLogin());
		new SQLHelper(app()).getWritableDatabase().delete("Users", null, null);
		saveAccount("123456");
		start();
		waitFor(() -> app().isLogin());
		assertEquals("13800000000", app().getUid());
	}

	@Test
	public void backKeyTwiceMovesTaskToBack() throws Exception {
		start();
		main.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出", toast());
		// The second back press shows no second toast; the toast count stays at one.
		main.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void reloadBroadcastReloadsTab3() throws Exception {
		start();
		tap(3);
		WebViewFragment page = (WebViewFragment) current();
		// Loading a javascript URL first makes the reload visible as a change of the last URL.
		page.callJS("javascript:x()");
		app().sendBroadcast(new Intent("com.BelteVo.cmd").putExtra("cmd", "reload"));
		idle();
		assertTrue(lastUrl(page).endsWith("home.html?page=msg"));
	}

	/**
	 * Shadows Geocoder so that any coordinates resolve to one address whose locality is 杭州市.
	 */
	@Implements(Geocoder.class)
	public static class HangzhouGeocoder {
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			Address address = new Address(Locale.CHINA);
			address.setLocality("杭州市");
			return Collections.singletonList(address);
		}
	}

	@Test
	@Config(shadows = HangzhouGeocoder.class)
	public void cityReachesAddressAndLoadedPage() throws Exception {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(30.27);
		location.setLongitude(120.15);
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		start();
		waitFor(() -> "杭州市".equals(app().getAddress().getRegCity()));
		WebViewFragment page = (WebViewFragment) current();
		// the page that loads gets the city, not the tab created last
		tap(3);
		tap(0);
		// Finishing progress on the first tab's page makes it load the CallBack_GetCity call with
		// the city.
		shadowOf(web(page)).getWebChromeClient().onProgressChanged(web(page), 100);
		assertEquals("javascript:CallBack_GetCity(\"杭州市\")", lastUrl(page));
	}
}
