/*
 * Wraps a reply carrying State, ErrMsg and a Data list of LibClass roots, each of which may hold
 * nested SubClass lists; isCorrect always returns false.
 */
package com.BelteVo.model;

import java.util.List;

import zuo.biao.library.base.BaseModel;

public class LibClassResult extends BaseModel {
	private String State;
	private String ErrMsg;
	private List<LibClass> Data;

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

	public List<LibClass> getData() {
		return Data;
	}

	public void setData(List<LibClass> data) {
		Data = data;
	}

	@Override
	public boolean isCorrect() {
		return false;
	}
}
