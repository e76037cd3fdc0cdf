/*
 * Unlike the list-based replies, Data here is a single WxPayData object held beside State and
 * ErrMsg; isCorrect always returns false whatever is set.
 */
package com.BelteVo.model;

import zuo.biao.library.base.BaseModel;

public class WxPayResult extends BaseModel {
	private String State;
	private String ErrMsg;
	private WxPayData Data;

	public String getState() {
		return State;
	}

	public void setState(String state) {
		State = state;
	}

	public String getErrMsg() {
		return ErrMsg;
	}

	public void setErrMsg(String errMsg) {
		ErrMsg = errMsg;
	}

	public WxPayData getData() {
		return Data;
	}

	public void setData(WxPayData data) {
		Data = data;
	}

	@Override
	public boolean isCorrect() {
		return false;
	}
}
