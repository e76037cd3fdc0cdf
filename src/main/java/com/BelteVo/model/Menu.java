/*
 * One menu entry with fourteen string fields, namely its ID, MenuCatg, title, link, two icons,
 * page name, top bar settings and a NeedLogin flag, each exposed only through a getter and setter.
 */
package com.BelteVo.model;

import zuo.biao.library.base.BaseModel;

/**
 * 
 * @description 菜单大分类
 * 
 */
public class Menu extends BaseModel {
	private String MenuID;
	private String MenuCatg;
	private String MenuTitle;
	private String MenuLink;
	/**
	 * MenuIconOn and MenuIconOff are two separate icon strings; nothing in this class picks
	 * between them, so the caller decides which one to show.
	 */
	private String MenuIconOn;
	private String MenuIconOff;
	private String PageName;
	/**
	 * ShowTopBar and NeedLogin are held as strings rather than booleans, so callers must compare
	 * text values; no parsing or checking happens here.
	 */
	private String ShowTopBar;
	private String TopTitle;
	/**
	 * The top bar has a left and a right side, each a button string paired with a function string
	 * (TopLeftBtn with TopLeftFunc, TopRightBtn with TopRightFunc); the class keeps all four
	 * independent.
	 */
	private String TopLeftBtn;
	private String TopLeftFunc;
	private String TopRightBtn;
	private String TopRightFunc;
	private String NeedLogin;

	public String getMenuID() {
		return MenuID;
	}

	public void setMenuID(String menuID) {
		MenuID = menuID;
	}

	public String getMenuCatg() {
		return MenuCatg;
	}

	public void setMenuCatg(String menuCatg) {
		MenuCatg = menuCatg;
	}

	public String getMenuTitle() {
		return MenuTitle;
	}

	public void setMenuTitle(String menuTitle) {
		MenuTitle = menuTitle;
	}

	public String getMenuLink() {
		return MenuLink;
	}

	public void setMenuLink(String menuLink) {
		MenuLink = menuLink;
	}

	public String getMenuIconOn() {
		return MenuIconOn;
	}

	public void setMenuIconOn(String menuIconOn) {
		MenuIconOn = menuIconOn;
	}

	public String getMenuIconOff() {
		return MenuIconOff;
	}

	public void setMenuIconOff(String menuIconOff) {
		MenuIconOff = menuIconOff;
	}

	public String getPageName() {
		return PageName;
	}

	public void setPageName(String pageName) {
		PageName = pageName;
	}

	public String getShowTopBar() {
		return ShowTopBar;
	}

	public void setShowTopBar(String showTopBar) {
		ShowTopBar = showTopBar;
	}

	public String getTopTitle() {
		return TopTitle;
	}

	public void setTopTitle(String topTitle) {
		TopTitle = topTitle;
	}

	public String getTopLeftBtn() {
		return TopLeftBtn;
	}

	public void setTopLeftBtn(String topLeftBtn) {
		TopLeftBtn = topLeftBtn;
	}

	public String getTopLeftFunc() {
		return TopLeftFunc;
	}

	public void setTopLeftFunc(String topLeftFunc) {
		TopLeftFunc = topLeftFunc;
	}

	public String getTopRightBtn() {
		return TopRightBtn;
	}

	public void setTopRightBtn(String topRightBtn) {
		TopRightBtn = topRightBtn;
	}

	public String getTopRightFunc() {
		return TopRightFunc;
	}

	public void setTopRightFunc(String topRightFunc) {
		TopRightFunc = topRightFunc;
	}

	public String getNeedLogin() {
		return NeedLogin;
	}

	public void setNeedLogin(String needLogin) {
		NeedLogin = needLogin;
	}

	/**
	 * isCorrect returns false for every Menu, whatever its fields contain.
	 */
	@Override
	public boolean isCorrect() {
		return false;
	}
}
