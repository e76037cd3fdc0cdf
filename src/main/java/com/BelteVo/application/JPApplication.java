/*
 * Application object that keeps the logged-in user's uid, password and timestamp in memory, along
 * with the located address and lazily built device info. It exposes itself through a static
 * getInstance, which is set in onCreate. getUrlParams rebuilds the login digest from the stored
 * values and writes it into a URL's query, and removeUrlParams strips uid, pwd and ts again.
 * logout clears those fields and the saved rows in the Users table. The image loader is
 * initialised here so views can load images from startup.
 */
package com.BelteVo.application;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.BelteVo.manager.SQLHelper;
import com.BelteVo.model.BdAddress;
import com.BelteVo.model.DeviceInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.UUID;

import zuo.biao.library.util.MD5Util;

/**
 * 应用：登录状态、定位地址和设备信息
 */
public class JPApplication extends Application {

	private static JPApplication instance;

	public static JPApplication getInstance() {
		return instance;
	}

	/**
	 * An empty string means logged out; isLogin tests only this field.
	 */
	private String uid = "";
	private String pwd = "";
	private String ts = "";
	/**
	 * Never null, because setAddress swaps null for an empty BdAddress, so LocationService can
	 * write the city into it in place.
	 */
	private BdAddress address = new BdAddress();
	private DeviceInfo deviceInfo;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public void setTs(String ts) {
		this.ts = ts;
	}

	public boolean isLogin() {
		return !uid.equals("");
	}

	public String getCurrentUserId() {
		return uid;
	}

	public BdAddress getAddress() {
		return address;
	}

	public void setAddress(BdAddress address) {
		this.address = address == null ? new BdAddress() : address;
	}

	/**
	 * 设备信息，guid在多次启动间保持不变
	 */
	public DeviceInfo getDeviceInfo() {
		// Built once per process; later calls return the same object.
		if (deviceInfo == null) {
			deviceInfo = new DeviceInfo();
			SharedPreferences sp = getSharedPreferences("JPApplication", MODE_PRIVATE);
			String guid = sp.getString("guid", null);
			// On first launch no guid is stored, so a random UUID is created and saved; later
			// launches read it back.
			if (guid == null) {
				guid = UUID.randomUUID().toString();
				sp.edit().putString("guid", guid).apply();
			}
			deviceInfo.setGuid(guid);
			deviceInfo.setUserPhoneName(Build.MODEL);
			deviceInfo.setPhoneVersion(Build.VERSION.RELEASE);
			try {
				deviceInfo.setAppCurVersion(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return deviceInfo;
	}

	/**
	 * 把登录信息(uid、pwd、ts，与LOGIN相同)放入url参数中，替换原有的；javascript:等非层级地址原样返回
	 */
	public String getUrlParams(String url) {
		// Non-hierarchical URIs such as javascript: have no query to edit.
		if (!Uri.parse(url).isHierarchical()) {
			return url;
		}
		// Same parts in the same order as LoginActivity's digest, since uid holds the account
		// after login.
		String md5 = MD5Util.MD5(uid + pwd + "YOUR_LOGIN_SALT" + ts);
		// Stripping first means repeated calls replace earlier login parameters instead of
		// stacking them.
		return Uri.parse(removeUrlParams(url)).buildUpon().appendQueryParameter("uid", uid)
				.appendQueryParameter("pwd", md5).appendQueryParameter("ts", ts).build().toString();
	}

	/**
	 * 去掉url中的登录信息参数；javascript:等非层级地址原样返回
	 */
	public String removeUrlParams(String url) {
		Uri uri = Uri.parse(url);
		if (!uri.isHierarchical()) {
			return url;
		}
		// The query is cleared and then rebuilt with every other parameter, including repeated
		// names, e.g. ?a=1&uid=x&a=2 becomes ?a=1&a=2.
		Uri.Builder builder = uri.buildUpon().clearQuery();
		for (String name : uri.getQueryParameterNames()) {
			if (!name.equals("uid") && !name.equals("pwd") && !name.equals("ts")) {
				for (String value : uri.getQueryParameters(name)) {
					builder.appendQueryParameter(name, value);
				}
			}
		}
		return builder.build().toString();
	}

	/**
	 * 退出登录，清除登录状态和保存的账号
	 */
	public void logout() {
		// The address and device info are left as they are.
		uid = "";
		pwd = "";
		ts = "";
		SQLHelper helper = new SQLHelper(this);
		helper.getWritableDatabase().delete("Users", null, null);
		helper.close();
	}
}
