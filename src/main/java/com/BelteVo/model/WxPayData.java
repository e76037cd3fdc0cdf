/*
 * Payment data model with no fields; isCorrect returns false.
 */
package com.BelteVo.model;

import zuo.biao.library.base.BaseModel;

/**
 * 微信支付数据
 */
public class WxPayData extends BaseModel {

	@Override
	public boolean isCorrect() {
		return false;
	}
}
