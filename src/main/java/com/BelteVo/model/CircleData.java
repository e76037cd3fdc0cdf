/*
 * Model for one data circle entry with its type code, title, creation time, link URL and list of
 * CircleImage. It has plain getters and setters, and the type is stored exactly as given without
 * any check.
 */
package com.BelteVo.model;

import java.util.List;

import zuo.biao.library.base.BaseModel;

/**
 * 数据圈条目：Type A 图片，B 视频，C 网页链接
 */
public class CircleData extends BaseModel {
	private String Type;
	private String Title;
	private String CreateTime;
	private String LinkUrl;
	private List<CircleImage> Images;

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public String getLinkUrl() {
		return LinkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		LinkUrl = linkUrl;
	}

	public List<CircleImage> getImages() {
		return Images;
	}

	public void setImages(List<CircleImage> images) {
		Images = images;
	}

	@Override
	public boolean isCorrect() {
		return false;
	}
}
