package com.BelteVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.BelteVo.view.WebViewFragment;

import org.junit.Test;

public class MainTabActivityTest extends AppTestBase {

	@Test
	public void startShowsServerMenuAsTabs() throws Exception {
		start();
		assertEquals("数据圈", ((TextView) menu().getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
		assertEquals(View.GONE, main.findViewById(R.id.splash_loading_item).getVisibility());
		assertEquals("3", app().getDeviceInfo().getMenuVersion());
		assertEquals(main.getString(R.string.app_name), ((TextView) main.findViewById(R.id.tvBaseTitle)).getText().toString());
		WebViewFragment tab0 = (WebViewFragment) main.getSupportFragmentManager().getFragments().get(0);
		assertTrue(lastUrl(tab0).endsWith("/files/home.html"));
		assertTrue(menu().getChildAt(0).findViewById(R.id.iv_icon).isSelected());
	}
}
