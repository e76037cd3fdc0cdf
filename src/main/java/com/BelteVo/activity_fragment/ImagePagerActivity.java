/*
 * Shows full-size images from the URL list passed under EXTRA_IMAGE_URLS as swipeable pages, one
 * ImageView per page. It opens at EXTRA_IMAGE_INDEX, or at 0 when that extra is absent. The
 * ViewPager creates and removes pages as needed, and each new page starts its own image load sized
 * to the screen width.
 */
package com.BelteVo.activity_fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.BelteVo.R;
import com.BelteVo.application.Conf;

import java.util.List;

import zuo.biao.library.util.ImageLoaderUtil;

/**
 * 图片浏览，从EXTRA_IMAGE_INDEX开始
 */
public class ImagePagerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_pager_activity);
		// The adapter's count and page loads both read this list, so the intent must carry it.
		final List<String> urls = getIntent().getStringArrayListExtra(DataCircleAdapter.EXTRA_IMAGE_URLS);
		ViewPager vp_images = (ViewPager) findViewById(R.id.vp_images);
		vp_images.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return urls.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the ImageView itself as the page key, so identity
				// comparison is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView iv = new ImageView(ImagePagerActivity.this);
				container.addView(iv);
				// The image is loaded at most Conf.screenWidth pixels wide.
				ImageLoaderUtil.loadImage(iv, urls.get(position), 0, Conf.screenWidth, null);
				return iv;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// Set after the adapter so the index refers to pages that exist.
		vp_images.setCurrentItem(getIntent().getIntExtra(DataCircleAdapter.EXTRA_IMAGE_INDEX, 0));
	}
}
