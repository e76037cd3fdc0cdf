/*
 * Exercises the data circle tab under Robolectric: each test but the last starts the main
 * activity, taps tab 1, waits for the first class's three rows, then builds row views straight
 * from the adapter and clicks them. Share requests sent through WxUtil.api are caught by a proxy
 * and collected in sent, and activities the app starts are read back through next(). Rows without
 * images come from a hand-written JSON answer passed to the list fragment's onHttpResponse. The
 * last test hosts DataCircleListFragment alone in a bare FragmentActivity and repeats the paging,
 * sharing and imageless-row checks there.
 */
package com.BelteVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.BelteVo.activity_fragment.CircleFragment;
import com.BelteVo.activity_fragment.DataCircleListFragment;
import com.BelteVo.application.Conf;
import com.BelteVo.activity_fragment.ImagePagerActivity;
import com.BelteVo.activity_fragment.VideoSurface;
import com.BelteVo.model.CircleData;
import com.BelteVo.util.WxUtil;
import com.BelteVo.view.WebViewFragment;
import com.BelteVo.view.WebViewOtherActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import zuo.biao.library.manager.HttpManager;

public class DataCircleTest extends AppTestBase {
	/**
	 * Expected links in the assertions are this base plus a file name, such as FILES +
	 * "video.mp4".
	 */
	static final String FILES = "http://app.service.example/files/";

	private ListView list;
	/**
	 * Every request the proxied api receives, in call order; tests wait on its size, and JUnit's
	 * fresh instance per test starts each test with it empty.
	 */
	private final List<SendMessageToWX.Req> sent = new ArrayList<>();
	/**
	 * A one-element array so the waitFor lambda can store the intent it finds, which a captured
	 * local variable could not be assigned.
	 */
	private final Intent[] started = new Intent[1];

	/** WeChat is not on this machine: a recording IWXAPI stands where the app keeps its api. */
	private void recordWeChat() {
		// The handler takes the first argument of whichever IWXAPI method is called as the send
		// request, records it and answers true, so the app sees each share as sent.
		WxUtil.api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[] {IWXAPI.class}, (p, m, a) -> {
			sent.add((SendMessageToWX.Req) a[0]);
			return true;
		});
	}

	private void showCircle() throws Exception {
		start();
		// Installed after start(), so anything assigned to WxUtil.api while the app started is
		// replaced by the recorder.
		recordWeChat();
		tap(1);
		// The view is looked up again on each poll because it exists only once the circle fragment
		// is showing; three rows is the first class's answer.
		waitFor(() -> (list = main.findViewById(R.id.lvBaseList)) != null && list.getCount() == 3);
	}

	private View row(int position) {
		// Null as convertView gives the adapter no view to reuse, so each call returns a row of
		// its own and a test that clicks a row and then checks it must hold on to that same View.
		return list.getAdapter().getView(position, null, list);
	}

	private void waitForStarted() throws Exception {
		waitFor(() -> (started[0] = next()) != null);
	}

	private Dialog sheet(View button) {
		button.performClick();
		return ShadowDialog.getLatestDialog();
	}

	private static String clip() {
		return ((ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
	}

	/**
	 * Sends down, move and up at 0, 10 and 20 ms on x = 100; going from 400 to 100 moves the
	 * finger up the screen, which at the list end loads the next page, and from 100 to 400 moves
	 * it down, which at the top refreshes to the first page.
	 */
	private static void drag(View view, float fromY, float toY) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, toY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	private HttpManager.OnHttpResponseListener circleList() {
		// The list is a child fragment of CircleFragment in fl_circle_list, cast to the listener
		// type so tests can hand it server answers directly.
		return (HttpManager.OnHttpResponseListener) ((CircleFragment) current()).getChildFragmentManager().findFragmentById(R.id.fl_circle_list);
	}

	/** The server answers the list with an item of this type that has no images; the row shown for it, in recycled if given. */
	private View rowWithoutImages(HttpManager.OnHttpResponseListener fragment, String type, View recycled) {
		// One result with State "0" and one item of the given Type that has a title and LinkUrl
		// but no images, passed with request code 1 and no exception.
		fragment.onHttpResponse(1, "[{\"State\":\"0\",\"Data\":[{\"Type\":\"" + type + "\",\"Title\":\"无图\",\"LinkUrl\":\"" + FILES + "home.html\"}]}]", null);
		// The injected item is read at the last position; passing a recycled row that showed an
		// image checks that ll_image is hidden again when the row is reused.
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, recycled, list);
	}

	private LinearLayout classes() {
		return main.findViewById(R.id.ll_class);
	}

	@Test
	public void listsClassesAndRowsByType() throws Exception {
		showCircle();
		assertEquals(3, classes().getChildCount());
		assertEquals("公告", ((TextView) classes().getChildAt(2)).getText().toString());
		View single = row(0);
		assertEquals(View.VISIBLE, single.findViewById(R.id.ll_image).getVisibility());
		CircleData data = (CircleData) list.getAdapter().getItem(0);
		waitFor(() -> data.getImages().get(0).getShowWidth() > 0);
		// Height is width * 150 / 200 in integer arithmetic, three quarters of the width: a width
		// of 400 gives 300.
		assertEquals(data.getImages().get(0).getShowWidth() * 150 / 200, data.getImages().get(0).getShowHeight());
		GridView grid = row(1).findViewById(R.id.gv_images);
		assertEquals(View.VISIBLE, grid.getVisibility());
		// The grid is 60 percent of Conf.screenWidth truncated to int, so a screen width of 1080
		// gives 648.
		assertEquals((int) (Conf.screenWidth * 0.6), grid.getLayoutParams().width);
		assertEquals(View.VISIBLE, row(2).findViewById(R.id.ll_video).getVisibility());
		assertEquals(View.VISIBLE, row(2).findViewById(R.id.ll_button_b).getVisibility());
		assertEquals(View.GONE, rowWithoutImages(circleList(), "A", single).findViewById(R.id.ll_image).getVisibility());
		// recreated by the system, the tab lists its first class again
		controller.recreate();
		main = controller.get();
		waitFor(() -> (list = main.findViewById(R.id.lvBaseList)) != null && list.getCount() == 3);
	}

	@Test
	public void classTapListsThatClass() throws Exception {
		showCircle();
		classes().getChildAt(1).performClick();
		waitFor(() -> list.getCount() == 2);
		assertEquals("年终活动网页", ((CircleData) list.getAdapter().getItem(0)).getTitle());
		assertTrue(classes().getChildAt(1).isSelected());
	}

	@Test
	public void pullRefreshesPushPagesUntilLastAndEmptyClassShowsNoData() throws Exception {
		showCircle();
		View refresh = main.findViewById(R.id.mrl_main);
		View lastPage = main.findViewById(R.id.tv_lastpage);
		// Each pull-up at the end grows the list: the next page brings it from 3 to 6 rows, the
		// one after to 7, and a further pull only shows the last-page marker.
		int[] counts = {6, 7};
		for (int count : counts) {
			// Selecting the last row and letting queued work run puts the list at its end before
			// the drag.
			list.setSelection(list.getCount() - 1);
			idle();
			drag(refresh, 400, 100);
			waitFor(() -> list.getCount() == count);
		}
		list.setSelection(list.getCount() - 1);
		idle();
		drag(refresh, 400, 100);
		waitFor(() -> lastPage.getVisibility() == View.VISIBLE);
		list.setSelection(0);
		idle();
		// Dragging down from the top goes back to the first page of three rows and hides the
		// marker again.
		drag(refresh, 100, 400);
		waitFor(() -> list.getCount() == 3);
		assertEquals(View.GONE, lastPage.getVisibility());
		// Class 2 has no rows: the no-data view shows, is clickable and the list is empty.
		classes().getChildAt(2).performClick();
		waitFor(() -> main.findViewById(R.id.rl_nodata).getVisibility() == View.VISIBLE);
		assertTrue(main.findViewById(R.id.rl_nodata).isClickable());
		assertEquals(0, list.getCount());
	}

	@Test
	public void moreButtonOpensOnePanelAtATime() throws Exception {
		showCircle();
		View first = row(0);
		View second = row(1);
		first.findViewById(R.id.iv_more).performClick();
		assertEquals(View.VISIBLE, first.findViewById(R.id.ll_button).getVisibility());
		second.findViewById(R.id.iv_more).performClick();
		assertEquals(View.GONE, first.findViewById(R.id.ll_button).getVisibility());
		assertEquals(View.VISIBLE, second.findViewById(R.id.ll_button).getVisibility());
		second.findViewById(R.id.iv_more).performClick();
		// A second tap on a row's own button hides its panel as INVISIBLE, while a panel closed by
		// another row's tap is GONE.
		assertEquals(View.INVISIBLE, second.findViewById(R.id.ll_button).getVisibility());
		// a panel closed by another row opens on one tap
		first.findViewById(R.id.iv_more).performClick();
		assertEquals(View.VISIBLE, first.findViewById(R.id.ll_button).getVisibility());
	}

	@Test
	public void typeAForwardSharesOneImageOrSeveralToTimeline() throws Exception {
		showCircle();
		sheet(row(0).findViewById(R.id.tv_zf)).findViewById(R.id.tv_wx).performClick();
		assertEquals("新品上市 单图", clip());
		waitFor(() -> sent.size() == 1);
		assertEquals(SendMessageToWX.Req.WXSceneSession, sent.get(0).scene);
		assertTrue(sent.get(0).message.mediaObject instanceof WXImageObject);
		assertTrue(sent.get(0).message.thumbData.length > 0);

		// With four images, forward opens no sheet but starts an ACTION_SEND_MULTIPLE intent
		// carrying four stream Uris and the title in the Kdescription extra.
		row(1).findViewById(R.id.tv_zf).performClick();
		waitForStarted();
		assertEquals(Intent.ACTION_SEND_MULTIPLE, started[0].getAction());
		assertEquals(4, started[0].<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
		assertEquals("四张图片", started[0].getStringExtra("Kdescription"));
		// Forward on an imageless row is checked only by running without an exception; the later
		// clicks on injected rows are checked the same way.
		rowWithoutImages(circleList(), "A", null).findViewById(R.id.tv_zf).performClick();
	}

	@Test
	public void typeASaveDownloadsEveryImage() throws Exception {
		showCircle();
		row(1).findViewById(R.id.tv_bc).performClick();
		waitFor(() -> ShadowToast.shownToastCount() == 4);
		assertTrue(toast().startsWith("图片保存成功！"));
		rowWithoutImages(circleList(), "A", null).findViewById(R.id.tv_bc).performClick();
	}

	@Test
	public void typeBSharesPlaysAndSavesVideo() throws Exception {
		showCircle();
		sheet(row(2).findViewById(R.id.tv_zf_b)).findViewById(R.id.tv_circle).performClick();
		waitFor(() -> sent.size() == 1);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, sent.get(0).scene);
		assertEquals(FILES + "video.mp4", ((WXVideoObject) sent.get(0).message.mediaObject).videoUrl);

		row(2).findViewById(R.id.ll_video).performClick();
		Intent play = next();
		// The media info is registered before the activity creates its player: a 1000 ms clip with
		// no preparation delay, so playback can reach STARTED.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(FILES + "video.mp4"), new ShadowMediaPlayer.MediaInfo(1000, 0));
		List<ShadowMediaPlayer> players = new ArrayList<>();
		// The create listener collects the shadow of the player VideoSurface makes, so its state
		// can be read after setup.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		Robolectric.buildActivity(VideoSurface.class, play).setup();
		idle();
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());

		row(2).findViewById(R.id.tv_bc_b).performClick();
		assertEquals("产品视频", clip());
		waitFor(() -> "视频保存成功！".equals(toast()));
		rowWithoutImages(circleList(), "B", null).findViewById(R.id.tv_zf_b).performClick();
	}

	@Test
	public void typeCOpensPageAndSharesWeb() throws Exception {
		showCircle();
		classes().getChildAt(1).performClick();
		waitFor(() -> list.getCount() == 2);
		row(0).findViewById(R.id.ll_web).performClick();
		Intent intent = next();
		assertEquals(WebViewOtherActivity.class.getName(), intent.getComponent().getClassName());
		WebViewOtherActivity page = Robolectric.buildActivity(WebViewOtherActivity.class, intent).setup().get();
		assertEquals("年终活动网页", ((TextView) page.findViewById(R.id.tv_web_title)).getText().toString());

		sheet(row(0).findViewById(R.id.tv_zf_c)).findViewById(R.id.tv_wx).performClick();
		waitFor(() -> sent.size() == 1);
		assertEquals(FILES + "home.html?page=event", ((WXWebpageObject) sent.get(0).message.mediaObject).webpageUrl);
		View bare = rowWithoutImages(circleList(), "C", null);
		bare.findViewById(R.id.ll_web).performClick();
		// An imageless type C row still opens its LinkUrl, the FILES + "home.html" given in the
		// injected answer.
		assertEquals(FILES + "home.html", next().getStringExtra(WebViewFragment.INTENT_URL));
		bare.findViewById(R.id.tv_zf_c).performClick();
	}

	@Test
	public void imageAndGridCellOpenPager() throws Exception {
		showCircle();
		row(0).findViewById(R.id.iv_image).performClick();
		assertEquals(FILES + "red.png", next().getStringArrayListExtra("image_urls").get(0));
		GridView grid = row(1).findViewById(R.id.gv_images);
		// Cell 2 of the four-image grid opens the pager on all four URLs and, as checked below, at
		// item 2.
		grid.getAdapter().getView(2, null, grid).performClick();
		Intent intent = next();
		assertEquals(4, intent.getStringArrayListExtra("image_urls").size());
		ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class, intent).setup().get();
		assertEquals(2, ((ViewPager) pager.findViewById(R.id.vp_images)).getCurrentItem());
	}

	@Test
	public void titleLongPressShowsCopyButton() throws Exception {
		showCircle();
		View row = row(0);
		View copy = main.findViewById(R.id.tv_copy);
		row.findViewById(R.id.tv_title).performLongClick();
		assertEquals(View.VISIBLE, copy.getVisibility());
		copy.performClick();
		assertEquals("新品上市 单图", clip());
		assertEquals(View.GONE, copy.getVisibility());
		row.findViewById(R.id.tv_title).performLongClick();
		row.findViewById(R.id.ll_main).performClick();
		assertEquals(View.GONE, copy.getVisibility());
	}

	@Test
	public void firstVersionListsPagesAndShares() throws Exception {
		recordWeChat();
		ActivityController<FragmentActivity> hostController = Robolectric.buildActivity(FragmentActivity.class).setup();
		FragmentActivity host = hostController.get();
		DataCircleListFragment first = DataCircleListFragment.createInstance("1", "");
		// commitNow adds the fragment at once, so its list view is in the host before the wait
		// begins.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, first).commitNow();
		waitFor(() -> (list = host.findViewById(R.id.lvBaseList)).getCount() == 3);
		// Row 2 is the last of three, so the pull-up that follows loads the next page and the list
		// reaches 6.
		list.setSelection(2);
		idle();
		drag(host.findViewById(R.id.mrl_main), 400, 100);
		waitFor(() -> list.getCount() == 6);
		sheet(row(0).findViewById(R.id.tv_zf)).findViewById(R.id.tv_circle).performClick();
		waitFor(() -> sent.size() == 1);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, sent.get(0).scene);
		View bare = rowWithoutImages(first, "A", row(0));
		assertEquals(View.GONE, bare.findViewById(R.id.ll_image).getVisibility());
		bare.findViewById(R.id.tv_zf).performClick();
		bare.findViewById(R.id.tv_bc).performClick();
		bare = rowWithoutImages(first, "C", null);
		bare.findViewById(R.id.ll_web).performClick();
		assertEquals(FILES + "home.html", next().getStringExtra(WebViewFragment.INTENT_URL));
		bare.findViewById(R.id.tv_zf_c).performClick();
		rowWithoutImages(first, "B", null).findViewById(R.id.tv_zf_b).performClick();
		hostController.recreate();
		assertTrue(hostController.get().getSupportFragmentManager().getFragments().get(0) instanceof DataCircleListFragment);
	}
}
