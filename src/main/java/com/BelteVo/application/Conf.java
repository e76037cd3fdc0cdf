/*
 * Holds the usable screen width and height in pixels as static fields shared app-wide; both are 0
 * until assigned.
 */
package com.BelteVo.application;

/**
 * 全局配置：屏幕可显示区的宽和高(像素)，由MainTabActivity设置
 */
public class Conf {
	public static int screenWidth;
	public static int screenHeight;
}
