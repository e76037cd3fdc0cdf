/*
 * Response model with string fields State and ErrMsg; callers treat State "0" as success and show
 * ErrMsg otherwise.
 */
package com.BelteVo.model;

import zuo.biao.library.base.BaseModel;

/**
 * Response wrapper: State ("0" is success) and ErrMsg.
 */
public class BaseResult extends BaseModel {
	private String State;
	private String ErrMsg;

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

	@Override
	public boolean isCorrect() {
		return false;
	}
}
