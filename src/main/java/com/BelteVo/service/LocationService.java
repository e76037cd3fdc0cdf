/*
 * Wraps the Baidu LocationClient to get a single location with address details. initLocation
 * starts the client, and the first result stops it again. That result's city is written into the
 * application's shared BdAddress, and the same object is passed to the listener if one is set. Set
 * the listener before initLocation for the first result to be delivered.
 */
package com.BelteVo.service;

import android.content.Context;

import com.BelteVo.application.JPApplication;
import com.BelteVo.model.BdAddress;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 定位服务：定位成功后把城市放入应用的地址中并通知监听器
 */
public class LocationService {
	private LocationClient mLocationClient;
	private LocationListener mLocationListener;

	public LocationService(Context context, final JPApplication application) {
		mLocationClient = new LocationClient(context);
		LocationClientOption option = new LocationClientOption();
		// Address details are needed for getCity to return a value.
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener(new BDAbstractLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation location) {
				// Stopping on the first callback makes each initLocation yield one result.
				mLocationClient.stop();
				// Writes into the application's object in place, so every holder of getAddress
				// sees the new city.
				BdAddress address = application.getAddress();
				address.setRegCity(location.getCity());
				if (mLocationListener != null) {
					mLocationListener.onLocationSuccess(address);
				}
			}
		});
	}

	public void setmLocationListener(LocationListener mLocationListener) {
		this.mLocationListener = mLocationListener;
	}

	public void initLocation() {
		mLocationClient.start();
	}

	public interface LocationListener {
		void onLocationSuccess(BdAddress bdAddress);
	}
}
