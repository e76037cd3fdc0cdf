/*
 * Calls WebViewFragment's JavaScript bridge methods by name through js() and checks their effects:
 * activities started, URLs loaded into the page, values returned, dialogs shown, files saved and
 * login state. Each test but the last starts the main activity and uses the page of its current
 * tab; the last builds WebViewActivity from an intent with title-button extras and takes the
 * fragment from it.
 */
package com.BelteVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.BelteVo.activity_fragment.LoginActivity;
import com.BelteVo.model.BdAddress;
import com.BelteVo.view.WebViewActivity;
import com.BelteVo.view.WebViewFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;

public class WebViewFragmentTest extends AppTestBase {

	private WebViewFragment page() throws Exception {
		start();
		return (WebViewFragment) current();
	}

	@Test
	public void switchPageOpensWebViewActivityWithLoginParams() throws Exception {
		WebViewFragment page = page();
		logIn();
		// Arguments are positional; the test checks that the second becomes the title, the fifth
		// the LeftFunc extra, and that the URL gains the login parameters.
		js(page, "APP_SwitchPage", "1", "详情", "http://app.service.example/files/home.html?page=d", "返回", "back()", "", "");
		Intent intent = next();
		assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("详情", intent.getStringExtra("INTENT_TITLE"));
		assertEquals("back()", intent.getStringExtra("LeftFunc"));
		assertTrue(intent.getStringExtra(WebViewFragment.INTENT_URL).contains("page=d&uid=13800000000"));
	}

	@Test
	public void openNewPageOpensUrlAndIgnoresEmpty() throws Exception {
		WebViewFragment page = page();
		// An empty URL starts no activity.
		js(page, "APP_OpenNewPage", "");
		assertNull(next());
		js(page, "APP_OpenNewPage", "http://app.service.example/files/home.html");
		assertEquals("http://app.service.example/files/home.html", next().getStringExtra(WebViewFragment.INTENT_URL));
		// a link on the page stays in it on the site, and goes to the browser off it
		shadowOf(web(page)).getWebViewClient().shouldOverrideUrlLoading(web(page), "http://app.service.example/files/home.html?page=d");
		assertEquals("http://app.service.example/files/home.html?page=d", lastUrl(page));
		shadowOf(web(page)).getWebViewClient().shouldOverrideUrlLoading(web(page), "http://other.example/news.html");
		// An off-site link starts an activity whose data is that link and leaves the page's last
		// URL unchanged.
		assertEquals("http://other.example/news.html", next().getDataString());
		assertEquals("http://app.service.example/files/home.html?page=d", lastUrl(page));
	}

	@Test
	public void loginLoadsCallbackInTab() throws Exception {
		start();
		tap(3);
		WebViewFragment page = (WebViewFragment) current();
		js(page, "APP_Login", "javascript:afterLogin(3)");
		// APP_Login starts LoginActivity for a result from the main activity.
		Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), request.getComponent().getClassName());
		// LoginActivity answers RESULT_OK with the INTENT_URL and MENU_POSITION it was given
		logIn();
		// Copying the request's extras gives back its INTENT_URL and MENU_POSITION, so the
		// callback reaches tab 3's page.
		shadowOf(main).receiveResult(request, Activity.RESULT_OK, new Intent().putExtras(request));
		assertEquals("javascript:afterLogin(3)", lastUrl(page));
		// showing tab 3 again reloads the callback as it is
		tap(0);
		tap(3);
		assertEquals("javascript:afterLogin(3)", lastUrl(page));
	}

	@Test
	public void getDataAnswersCityAppInfoOrEmpty() throws Exception {
		WebViewFragment page = page();
		// Before any address is set the city answer is 上海市; setting one on the application changes
		// it.
		assertEquals("上海市", js(page, "APP_GetData", "CallBack_GetCity"));
		BdAddress address = new BdAddress();
		address.setRegCity("北京市");
		app().setAddress(address);
		assertEquals("北京市", js(page, "APP_GetData", "CallBack_GetCity"));
		assertTrue(((String) js(page, "APP_GetData", "CallBack_GetAPPInfo")).contains("\"menuVersion\":\"3\""));
		// Any other key answers an empty string.
		assertEquals("", js(page, "APP_GetData", "other"));
	}

	@Test
	public void alertShowsText() throws Exception {
		js(page(), "APP_Alert", "你好", "确定", "取消");
		// Letting queued tasks run shows the dialog before it is read.
		idle();
		assertEquals("你好", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void confirmCallsYesOrNoCallback() throws Exception {
		WebViewFragment page = page();
		js(page, "APP_Confirm", "删除？", "yes()", "no()");
		idle();
		// The callback is loaded with javascript: put in front of it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("javascript:yes()", lastUrl(page));
		js(page, "APP_Confirm", "删除？", "yes()", "no()");
		idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals("javascript:no()", lastUrl(page));
	}

	@Test
	public void logOutShowsTab0() throws Exception {
		start();
		logIn();
		// selectFragment switches tabs directly, without a tab click.
		main.selectFragment(3);
		js((WebViewFragment) current(), "APP_LogOut");
		idle();
		assertFalse(app().isLogin());
		assertEquals(0, main.getCurrentPosition());
	}

	@Test
	public void refreshReloadsMenuAndShowsTab0() throws Exception {
		start();
		main.selectFragment(3);
		js((WebViewFragment) current(), "APP_Refesh");
		View splash = main.findViewById(R.id.splash_loading_item);
		// Runs main-looper tasks one at a time, at most 20, to catch the splash while it is
		// visible, before later tasks hide it again.
		for (int i = 0; i < 20 && splash.getVisibility() != View.VISIBLE; i++) {
			shadowOf(main.getMainLooper()).runOneTask();
		}
		assertEquals(View.VISIBLE, splash.getVisibility());
		waitFor(() -> main.getCurrentPosition() == 0 && splash.getVisibility() == View.GONE);
		// The reloaded menu gives five tabs.
		assertEquals(5, menu().getChildCount());
	}

	@Test
	public void downloadFilesOneByOneWithToasts() throws Exception {
		// The cast passes the array as one argument instead of spreading it over js()'s varargs.
		js(page(), "APP_DownloadFiles", (Object) new String[] {"http://app.service.example/files/red.png", "http://app.service.example/files/green.png"});
		waitFor(() -> ShadowToast.shownToastCount() == 2);
		assertTrue(toast().startsWith("图片下载成功"));
		// Each toast ends with the saved file's path, which must name a non-empty file.
		assertTrue(new File(toast().substring("图片下载成功".length())).length() > 0);
	}

	@Test
	public void longPressImageSavesIt() throws Exception {
		WebView web = web(page());
		// An IMAGE_TYPE hit result makes the long press offer the save sheet.
		shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, "http://app.service.example/files/blue.png"));
		shadowOf(web).getOnLongClickListener().onLongClick(web);
		Dialog sheet = ShadowDialog.getLatestDialog();
		sheet.findViewById(R.id.tv_save_image).performClick();
		// The sheet closes on the tap; the success toast follows once the download finishes.
		assertFalse(sheet.isShowing());
		waitFor(() -> "图片保存成功！".equals(toast()));
	}

	@Test
	public void titleButtonsCallPageFunctions() throws Exception {
		Intent intent = new Intent(app(), WebViewActivity.class).putExtra("INTENT_TITLE", "详情")
				.putExtra(WebViewFragment.INTENT_URL, "http://app.service.example/files/home.html")
				.putExtra("RightBtn", "分享").putExtra("RightFunc", "share()");
		WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		// With no left-button extras the left button is hidden; the right one loads its function
		// as a javascript URL.
		assertEquals(View.GONE, activity.findViewById(R.id.tv_web_left).getVisibility());
		activity.findViewById(R.id.tv_web_right).performClick();
		WebViewFragment page = (WebViewFragment) activity.getSupportFragmentManager().getFragments().get(0);
		assertEquals("javascript:share()", lastUrl(page));
	}
}
