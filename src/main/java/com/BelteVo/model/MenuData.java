/*
 * Model for the menu payload: a version string and a list of Menu entries, with plain getters and
 * setters and no checks.
 */
package com.BelteVo.model;

import java.util.List;

import zuo.biao.library.base.BaseModel;

/**
 * 菜单版本和菜单列表
 */
public class MenuData extends BaseModel {
	private String Version;
	private List<Menu> Data;

	public String getVersion() {
		return Version;
	}

	public void setVersion(String version) {
		Version = version;
	}

	public List<Menu> getData() {
		return Data;
	}

	public void setData(List<Menu> data) {
		Data = data;
	}

	@Override
	public boolean isCorrect() {
		return false;
	}
}
