/*
 * One entry made of a DataID plus QText and Atext strings, each reached through a getter and
 * setter; isCorrect returns false for every instance.
 */
package com.BelteVo.model;

import zuo.biao.library.base.BaseModel;

public class QaData extends BaseModel {
	private String DataID;
	private String QText;
	private String Atext;

	public String getDataID() {
		return DataID;
	}

	public void setDataID(String dataID) {
		DataID = dataID;
	}

	public String getQText() {
		return QText;
	}

	public void setQText(String qText) {
		QText = qText;
	}

	public String getAtext() {
		return Atext;
	}

	public void setAtext(String atext) {
		Atext = atext;
	}

	@Override
	public boolean isCorrect() {
		return false;
	}
}
