/*
 * Fetches the top-level class list with request code 1 and builds one tab TextView per class
 * inside ll_class. Below the tabs it hosts a DataCircleListFragmentV2 child that lists the
 * selected class, created with this fragment as a reference. Tapping a tab marks only that tab
 * selected and passes its class ID to the list fragment. showCopy places a floating copy button at
 * window coordinates; tapping it puts copyText on the clipboard and hides the button again.
 * initView must run before any response arrives, because onHttpResponse and showCopy use the views
 * it finds.
 */
package com.BelteVo.activity_fragment;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.BelteVo.R;
import com.BelteVo.model.LibClass;
import com.BelteVo.model.LibClassResult;
import com.BelteVo.util.HttpRequest;

import java.util.List;

import zuo.biao.library.base.BaseFragment;
import zuo.biao.library.manager.HttpManager;
import zuo.biao.library.util.Json;

/**
 * 数据圈：顶级分类作为tab，下面是所选分类的列表
 */
public class CircleFragment extends BaseFragment implements HttpManager.OnHttpResponseListener {

	public static CircleFragment createInstance() {
		return new CircleFragment();
	}

	private LinearLayout ll_class;
	private TextView tv_copy;
	/**
	 * Set by showCopy and read when the copy button is tapped.
	 */
	private String copyText = "";
	/**
	 * Created once, on the first usable response; the tabs are built in that same response, so no
	 * tab tap can reach it while it is still null.
	 */
	private DataCircleListFragmentV2 listFragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setContentView(R.layout.circle_fragment);
		// initView runs before initData so the views exist by the time the request's response
		// builds the tabs.
		initView();
		initData();
		return view;
	}

	@Override
	public void initView() {
		ll_class = (LinearLayout) findViewById(R.id.ll_class);
		tv_copy = (TextView) findViewById(R.id.tv_copy);
		tv_copy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				cm.setText(copyText);
				hideCopy();
			}
		});
	}

	@Override
	public void initData() {
		HttpRequest.getLibClassList2(1, this);
	}

	@Override
	public void onHttpResponse(int requestCode, String resultJson, Exception e) {
		// Appending "" turns a null body into the text "null" instead of passing null to the
		// parser.
		List<LibClassResult> result = Json.parseArray(resultJson + "", LibClassResult.class);
		// Only the first element's Data is used; an empty or unparsable response leaves the
		// existing tabs and list untouched.
		if (result == null || result.size() <= 0 || result.get(0).getData() == null
				|| result.get(0).getData().size() <= 0) {
			return;
		}
		final List<LibClass> classes = result.get(0).getData();
		// Clearing first makes a repeated response rebuild the tabs rather than append duplicates.
		ll_class.removeAllViews();
		for (int i = 0; i < classes.size(); i++) {
			final LibClass libClass = classes.get(i);
			TextView tv = new TextView(context);
			tv.setText(libClass.getTitle());
			tv.setTextColor(getResources().getColorStateList(R.color.tab_text));
			tv.setPadding(30, 0, 30, 0);
			tv.setGravity(android.view.Gravity.CENTER);
			// The first tab starts selected, matching the class the list fragment is first created
			// with.
			tv.setSelected(i == 0);
			tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Each child is compared by identity against the tapped view, so after a tap
					// exactly one tab is selected.
					for (int j = 0; j < ll_class.getChildCount(); j++) {
						ll_class.getChildAt(j).setSelected(ll_class.getChildAt(j) == v);
					}
					listFragment.setClassID(libClass.getClassID());
				}
			});
			ll_class.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT
					, LinearLayout.LayoutParams.MATCH_PARENT));
		}
		// On a later response the tabs are rebuilt with the first one selected, but the existing
		// list fragment is kept with whatever class it was last set to.
		if (listFragment == null) {
			listFragment = DataCircleListFragmentV2.createInstance(classes.get(0).getClassID(), "", this);
			getChildFragmentManager().beginTransaction().replace(R.id.fl_circle_list, listFragment).commit();
		}
	}

	/**
	 * 在窗口坐标(x, y)处显示复制按钮
	 */
	public void showCopy(String text, int x, int y) {
		copyText = text;
		// x and y are window coordinates; subtracting the root view's window position turns them
		// into offsets from the root, e.g. a tap at (300, 500) with the root at (0, 200) gives
		// (300, 300).
		int[] location = new int[2];
		view.getLocationInWindow(location);
		tv_copy.setX(x - location[0]);
		tv_copy.setY(y - location[1]);
		tv_copy.setVisibility(View.VISIBLE);
	}

	public void hideCopy() {
		tv_copy.setVisibility(View.GONE);
	}
}
