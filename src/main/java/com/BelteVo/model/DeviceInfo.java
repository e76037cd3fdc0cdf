/*
 * Plain holder for device details with only getters and setters, and unlike the neighbouring model
 * classes it does not extend BaseModel.
 */
package com.BelteVo.model;

public class DeviceInfo {
	private String guid;
	/**
	 * userPhoneName and phoneVersion start as empty strings rather than null, so a caller that
	 * never sets them reads "".
	 */
	private String userPhoneName = "";
	/**
	 * iphoneType starts as the literal "ANDROID" until a setter replaces it, while guid,
	 * appCurVersion and menuVersion start as null.
	 */
	private String iphoneType = "ANDROID";
	private String phoneVersion = "";
	private String appCurVersion;
	private String menuVersion;

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getUserPhoneName() {
		return userPhoneName;
	}

	public void setUserPhoneName(String userPhoneName) {
		this.userPhoneName = userPhoneName;
	}

	public String getIphoneType() {
		return iphoneType;
	}

	public void setIphoneType(String iphoneType) {
		this.iphoneType = iphoneType;
	}

	public String getPhoneVersion() {
		return phoneVersion;
	}

	public void setPhoneVersion(String phoneVersion) {
		this.phoneVersion = phoneVersion;
	}

	public String getAppCurVersion() {
		return appCurVersion;
	}

	public void setAppCurVersion(String appCurVersion) {
		this.appCurVersion = appCurVersion;
	}

	public String getMenuVersion() {
		return menuVersion;
	}

	public void setMenuVersion(String menuVersion) {
		this.menuVersion = menuVersion;
	}
}
