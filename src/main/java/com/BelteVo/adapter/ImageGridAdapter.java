/*
 * Grid adapter for a list of CircleImage, where each cell is a new square ImageView showing the
 * small image URL. Cells are 30% of the screen width on each side. Tapping a cell collects the
 * full image URLs of all items and opens ImagePagerActivity at that cell's position.
 */
package com.BelteVo.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.BelteVo.activity_fragment.DataCircleAdapter;
import com.BelteVo.activity_fragment.ImagePagerActivity;
import com.BelteVo.application.Conf;
import com.BelteVo.model.CircleImage;

import java.util.ArrayList;
import java.util.List;

import zuo.biao.library.base.BaseAdapter;
import zuo.biao.library.util.ImageLoaderUtil;

/**
 * 多图条目的九宫格，点击打开图片浏览
 */
public class ImageGridAdapter extends BaseAdapter<CircleImage> {

	public ImageGridAdapter(Activity context, List<CircleImage> list) {
		super(context);
		refresh(list);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// For example, a screenWidth of 1080 gives 324-pixel cells; the cast drops any fraction.
		int width = (int) (Conf.screenWidth * 0.3);
		// convertView is not reused; every call builds a fresh view.
		ImageView iv = new ImageView(context);
		iv.setLayoutParams(new AbsListView.LayoutParams(width, width));
		ImageLoaderUtil.loadImageSquare(iv, getItem(position).getSmallImageUrl(), 0, width, null);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> urls = new ArrayList<String>();
				// Built at tap time from the adapter's current list, so the passed index lines up
				// with the item order.
				for (CircleImage image : list) {
					urls.add(image.getImageUrl());
				}
				Intent intent = new Intent(context, ImagePagerActivity.class);
				intent.putExtra(DataCircleAdapter.EXTRA_IMAGE_URLS, urls);
				intent.putExtra(DataCircleAdapter.EXTRA_IMAGE_INDEX, position);
				context.startActivity(intent);
			}
		});
		// The built view is handed to the base adapter as its convertView.
		return super.getView(position, iv, parent);
	}
}
