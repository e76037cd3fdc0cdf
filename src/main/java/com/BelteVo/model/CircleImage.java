/*
 * Model for one image with full and small URLs plus integer show width and height, which start at
 * 0. ImageGridAdapter loads the small URL for grid cells and passes the full URLs to the pager.
 * WxUtil reads getImageUrl both before and after a DownThread download.
 */
package com.BelteVo.model;

import zuo.biao.library.base.BaseModel;

/**
 * 数据圈图片，ShowWidth/ShowHeight 记住加载后的显示尺寸
 */
public class CircleImage extends BaseModel {
	private String ImageUrl;
	private String SmallImageUrl;
	private int ShowWidth;
	private int ShowHeight;

	public String getImageUrl() {
		return ImageUrl;
	}

	public void setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
	}

	public String getSmallImageUrl() {
		return SmallImageUrl;
	}

	public void setSmallImageUrl(String smallImageUrl) {
		SmallImageUrl = smallImageUrl;
	}

	public int getShowWidth() {
		return ShowWidth;
	}

	public void setShowWidth(int showWidth) {
		ShowWidth = showWidth;
	}

	public int getShowHeight() {
		return ShowHeight;
	}

	public void setShowHeight(int showHeight) {
		ShowHeight = showHeight;
	}

	@Override
	public boolean isCorrect() {
		return false;
	}
}
