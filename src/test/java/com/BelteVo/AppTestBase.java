package com.BelteVo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;

import com.BelteVo.activity_fragment.MainTabActivity;
import com.BelteVo.application.JPApplication;
import com.BelteVo.service.MainService;
import com.BelteVo.view.WebViewFragment;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/** Starts the backend stand-in once and points the app at it as its HTTP proxy; runs the app as Robolectric hosts it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	static {
		try {
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(server.BackendServer.start(0)));
		} catch (Exception e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	protected MainTabActivity main;
	protected ActivityController<MainTabActivity> controller;

	protected static JPApplication app() {
		return (JPApplication) RuntimeEnvironment.getApplication();
	}

	/** Robolectric runs no bound service by itself: hand the binding the app's own MainService. */
	public static void bindMainService() {
		MainService service = Robolectric.setupService(MainService.class);
		shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), MainService.class), service.onBind(null));
	}

	protected MainTabActivity start() throws Exception {
		bindMainService();
		controller = Robolectric.buildActivity(MainTabActivity.class).setup();
		main = controller.get();
		waitFor(() -> menu().getChildCount() == 5 && main.findViewById(R.id.ll_main).getVisibility() == View.VISIBLE);
		shadowOf(app()).clearNextStartedActivities();
		return main;
	}

	/** the fragment of the tab shown */
	protected Fragment current() {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (!f.isHidden()) {
				return f;
			}
		}
		return null;
	}

	protected void tap(int tab) {
		menu().getChildAt(tab).performClick();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void logIn() {
		app().setUid("13800000000");
		app().setPwd("123456");
		app().setTs("1");
	}

	protected LinearLayout menu() {
		return main.findViewById(R.id.ll_menu);
	}

	/** Idles the main looper until c holds, for work that other threads post to it. */
	public static void waitFor(Callable<Boolean> c) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!c.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	protected static android.webkit.WebView web(WebViewFragment f) {
		return (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) f.getView().findViewById(R.id.wvWebView)).getView();
	}

	protected static String lastUrl(WebViewFragment f) {
		return shadowOf(web(f)).getLastLoadedUrl();
	}

	/** Calls the page's bridge object "Android" that the fragment registered, on a thread of its own as a page does. */
	protected static Object js(WebViewFragment f, String name, Object... args) throws Exception {
		Object bridge = shadowOf(web(f)).getJavascriptInterface("Android");
		for (Method m : bridge.getClass().getDeclaredMethods()) {
			if (m.getName().equals(name)) {
				m.setAccessible(true);
				FutureTask<Object> call = new FutureTask<>(() -> m.invoke(bridge, args));
				new Thread(call).start();
				return call.get(10, TimeUnit.SECONDS);
			}
		}
		throw new NoSuchMethodException(name);
	}

	protected static Intent next() {
		return shadowOf(app()).getNextStartedActivity();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
