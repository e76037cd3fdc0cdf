/*
 * Holds one server reply: a State string, an ErrMsg string and a list of CircleData items, each
 * reached through a getter and setter; isCorrect returns false whatever the fields hold.
 */
package com.BelteVo.model;

import java.util.List;

import zuo.biao.library.base.BaseModel;

public class CircleResult extends BaseModel {
	private String State;
	private String ErrMsg;
	private List<CircleData> Data;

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

	public List<CircleData> getData() {
		return Data;
	}

	public void setData(List<CircleData> data) {
		Data = data;
	}

	@Override
	public boolean isCorrect() {
		return false;
	}
}
