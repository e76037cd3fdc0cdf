/*
 * Address model holding only the city, filled by LocationService and held by JPApplication.
 */
package com.BelteVo.model;

import zuo.biao.library.base.BaseModel;

/**
 * 定位得到的地址
 */
public class BdAddress extends BaseModel {
	private String RegCity;

	public String getRegCity() {
		return RegCity;
	}

	public void setRegCity(String regCity) {
		RegCity = regCity;
	}

	@Override
	public boolean isCorrect() {
		return false;
	}
}
