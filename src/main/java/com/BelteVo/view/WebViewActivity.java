/*
 * Hosts a WebViewFragment for the intent's INTENT_URL beneath a title bar whose title and two
 * optional buttons come from intent extras. Each button appears only when its label extra is
 * non-blank. Tapping a button runs its function extra as JavaScript in the fragment's page.
 */
package com.BelteVo.view;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.BelteVo.R;

import zuo.biao.library.util.StringUtils;

/**
 * 网页：标题栏(INTENT_TITLE，LeftBtn/LeftFunc，RightBtn/RightFunc)和WebViewFragment
 */
public class WebViewActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_view_activity);
		((TextView) findViewById(R.id.tv_web_title)).setText(getIntent().getStringExtra("INTENT_TITLE"));
		WebViewFragment fragment = WebViewFragment.createInstance(getIntent().getStringExtra(WebViewFragment.INTENT_URL));
		// The buttons capture this fragment instance, so their taps go to the page it loads.
		getSupportFragmentManager().beginTransaction().add(R.id.fl_web, fragment).commit();
		setButton((TextView) findViewById(R.id.tv_web_left), "LeftBtn", "LeftFunc", fragment);
		setButton((TextView) findViewById(R.id.tv_web_right), "RightBtn", "RightFunc", fragment);
	}

	/**
	 * 有文字的按钮点击时调用网页中的函数
	 */
	private void setButton(TextView tv, String btnKey, String funcKey, final WebViewFragment fragment) {
		String text = getIntent().getStringExtra(btnKey);
		final String func = getIntent().getStringExtra(funcKey);
		// A blank label hides the button, so a function extra without a label has no effect.
		if (StringUtils.isBlank(text)) {
			tv.setVisibility(View.GONE);
			return;
		}
		tv.setText(text);
		tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The function extra is prefixed with javascript:, e.g. a RightFunc of "save()"
				// runs javascript:save(); a missing extra yields javascript:null.
				fragment.callJS("javascript:" + func);
			}
		});
	}
}
