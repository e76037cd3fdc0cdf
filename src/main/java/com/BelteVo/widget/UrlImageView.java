/*
 * ImageView for a menu icon that takes one URL for the normal state and one for the selected
 * state. Each load goes through the shared ImageLoader into an off-screen target. When a load
 * completes, its bitmap is stored for its state, the bitmap for the current state is shown, and
 * the listener gets this view and its menu index. setSelected is overridden so a selection change
 * swaps bitmaps without reloading.
 */
package com.BelteVo.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 网络图片的菜单图标：选中时显示选中图片，否则显示普通图片
 */
public class UrlImageView extends ImageView {
	/**
	 * Only passed back to the listener so it can tell icons apart.
	 */
	private int menuIndex;
	private Bitmap normalBitmap;
	private Bitmap selectBitmap;
	private UrlImageLoadingListener urlImageLoadingListener;

	public UrlImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMenuIndex(int menuIndex) {
		this.menuIndex = menuIndex;
	}

	public void setUrlImageLoadingListener(UrlImageLoadingListener urlImageLoadingListener) {
		this.urlImageLoadingListener = urlImageLoadingListener;
	}

	public void setNormalImageUrl(String url) {
		loadImage(url, false);
	}

	public void setSelectImageUrl(String url) {
		loadImage(url, true);
	}

	private void loadImage(String url, final boolean select) {
		// 每次加载用不同的NonViewAware，同一地址的多个图标才会各自收到回调
		ImageLoader.getInstance().displayImage(url, new NonViewAware(new ImageSize(0, 0), ViewScaleType.FIT_INSIDE)
				, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
				// A load for the other state only stores its bitmap; showImage still picks by the
				// current selection.
				if (select) {
					selectBitmap = bitmap;
				} else {
					normalBitmap = bitmap;
				}
				showImage();
				if (urlImageLoadingListener != null) {
					urlImageLoadingListener.onLoadingComplete(UrlImageView.this, menuIndex);
				}
			}
		});
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		showImage();
	}

	private void showImage() {
		// Until the bitmap for the current state arrives, this sets null and the view shows
		// nothing.
		setImageBitmap(isSelected() ? selectBitmap : normalBitmap);
	}

	public interface UrlImageLoadingListener {
		void onLoadingComplete(UrlImageView view, int index);
	}
}
