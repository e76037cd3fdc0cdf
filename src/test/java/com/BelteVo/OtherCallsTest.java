/*
 * Checks calls outside the main screens: MainService's download queue, each HttpRequest call
 * against the test server's answers, the search tap of the tree head row, and how login parameters
 * are added to and removed from URLs. ask() turns each asynchronous request into a returned JSON
 * string.
 */
package com.BelteVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;

import com.BelteVo.model.CircleImage;
import com.BelteVo.model.CircleResult;
import com.BelteVo.model.LibClassResult;
import com.BelteVo.model.QAResult;
import com.BelteVo.model.WxPayResult;
import com.BelteVo.service.MainService;
import com.BelteVo.tree.interfaces.ItemDataClickListener;
import com.BelteVo.tree.model.ItemData;
import com.BelteVo.tree.viewholder.HeadViewHolder;
import com.BelteVo.util.HttpRequest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import zuo.biao.library.manager.HttpManager;
import zuo.biao.library.util.Json;
import zuo.biao.library.util.MD5Util;

public class OtherCallsTest extends AppTestBase {
	static final String FILES = "http://app.service.example/files/";

	@Test
	public void downloadListHandsEveryPathOnceAndDropsABatchWhileBusy() throws Exception {
		MainService service = Robolectric.setupService(MainService.class);
		List<CircleImage> got = new ArrayList<>();
		List<CircleImage> dropped = new ArrayList<>();
		service.addDownloadList(new String[] {FILES + "red.png", FILES + "blue.png"}, got::addAll);
		// The first batch is still downloading when this one arrives, so it only gets the busy
		// toast and its callback receives nothing.
		service.addDownloadList(new String[] {FILES + "green.png"}, dropped::addAll);
		assertEquals("正在下载文件，请稍后!", toast());
		waitFor(() -> got.size() == 2);
		// The callback gets one entry per path: the first entry's path ends with red.png and the
		// second names a non-empty file.
		assertTrue(got.get(0).getImageUrl().endsWith("red.png") && new File(got.get(1).getImageUrl()).length() > 0);
		assertTrue(dropped.isEmpty());
	}

	/**
	 * Shared between ask() and its listener; reset to null on each call so the wait sees the new
	 * answer, not the previous one.
	 */
	private String answer;

	private String ask(Consumer<HttpManager.OnHttpResponseListener> request) throws Exception {
		answer = null;
		// The listener keeps only the JSON and ignores the request code and exception.
		request.accept((requestCode, resultJson, e) -> answer = resultJson);
		waitFor(() -> answer != null);
		return answer;
	}

	@Test
	public void httpRequestsGetComputedAnswers() throws Exception {
		assertTrue(ask(l -> HttpRequest.register("13700000000", "pw", 1, l)).contains("\"State\":\"0\""));
		assertTrue(ask(l -> HttpRequest.login("13700000000", "pw", 1, l)).contains("\"phone\":\"13700000000\""));
		assertTrue(ask(l -> HttpRequest.getUser(1, 1, l)).contains("张三"));
		assertTrue(ask(l -> HttpRequest.getUserList(0, 0, 1, l)).contains("李四"));
		assertEquals(1, Json.parseArray(ask(l -> HttpRequest.getLibClassList(1, l)), LibClassResult.class).get(0).getData().get(0).getSubClass().size());
		assertEquals("活动照片", Json.parseArray(ask(l -> HttpRequest.getCircleList(1, "2", "", 1, l)), CircleResult.class).get(0).getData().get(1).getTitle());
		assertEquals(2, Json.parseArray(ask(l -> HttpRequest.getQaList(1, "1", null, 1, l)), QAResult.class).get(0).getData().size());
		assertEquals("月底。", Json.parseArray(ask(l -> HttpRequest.getQaListV2(1, "", "结束", 1, l)), QAResult.class).get(0).getData().get(0).getAtext());
		// A payment request with an empty JSON body gets a State other than "0".
		assertNotEquals("0", Json.parseArray(ask(l -> HttpRequest.getWxPay("http://app.service.example/DataV2.ashx", "{}", 1, l)), WxPayResult.class).get(0).getState());
	}

	@Test
	public void headSearchTapReportsBoundItem() {
		View item = LayoutInflater.from(app()).inflate(R.layout.tree_head_item, null);
		ItemData data = new ItemData();
		ItemData[] searched = new ItemData[1];
		// The proxy records the item only for onSearchClick; any other method call sets the record
		// to null.
		new HeadViewHolder(item).bindView(data, 0, (ItemDataClickListener) Proxy.newProxyInstance(ItemDataClickListener.class.getClassLoader(),
				new Class<?>[] {ItemDataClickListener.class}, (p, m, a) -> searched[0] = m.getName().equals("onSearchClick") ? (ItemData) a[0] : null));
		item.findViewById(R.id.ll_search).performClick();
		assertSame(data, searched[0]);
	}

	@Test
	public void urlParamsReplaceEarlierLoginAndKeepPageParams() {
		logIn();
		// Applying getUrlParams twice shows that a second pass replaces uid rather than adding
		// another, so exactly one uid remains beside the kept page parameter.
		Uri uri = Uri.parse(app().getUrlParams(app().getUrlParams("http://h/p.html?page=a&uid=old")));
		assertEquals("a", uri.getQueryParameter("page"));
		assertEquals(1, uri.getQueryParameters("uid").size());
		assertEquals("13800000000", uri.getQueryParameter("uid"));
		// pwd is the MD5 digest of the account, the password and a fixed suffix joined together.
		assertEquals(MD5Util.MD5("13800000000123456YOUR_LOGIN_SALT1"), uri.getQueryParameter("pwd"));
		// removeUrlParams strips uid and pwd and leaves the page parameter.
		assertEquals("http://h/p.html?page=a", app().removeUrlParams(uri.toString()));
	}
}
