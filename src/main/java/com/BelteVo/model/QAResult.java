/*
 * Carries a reply with State, ErrMsg and a Data list of QaData entries; setData stores the given
 * list reference as it is, and isCorrect always returns false.
 */
package com.BelteVo.model;

import java.util.List;

import zuo.biao.library.base.BaseModel;

public class QAResult extends BaseModel {
	private String State;
	private String ErrMsg;
	private List<QaData> Data;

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

	public List<QaData> getData() {
		return Data;
	}

	public void setData(List<QaData> data) {
		Data = data;
	}

	@Override
	public boolean isCorrect() {
		return false;
	}
}
