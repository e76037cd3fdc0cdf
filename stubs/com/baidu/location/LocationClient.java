/* Stand-in for the Baidu location SDK (a device plus a server, not to be had here): the last known location of Android's LocationManager, its city from Geocoder. */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**定位客户端：start()后在子线程取最后已知位置和它的城市，在主线程回调
 */
public class LocationClient {
	private Context context;
	private LocationClientOption option = new LocationClientOption();
	private List<BDAbstractLocationListener> listeners = new ArrayList<BDAbstractLocationListener>();
	private volatile boolean started = false;
	private Handler handler = new Handler(Looper.getMainLooper());

	public LocationClient(Context context) {
		this.context = context;
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDAbstractLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		started = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Location location = getLastKnownLocation();
				// With no last known location, no listener is ever called; the Baidu SDK still
				// calls onReceiveLocation, with a failure code in the location type.
				if (location == null) {
					return;
				}
				String city = null;
				try {
					List<Address> addresses = option.isNeedAddress ? new Geocoder(context)
							.getFromLocation(location.getLatitude(), location.getLongitude(), 1) : null;
					if (addresses != null && addresses.size() > 0) {
						city = addresses.get(0).getLocality();
					}
				} catch (Exception e) {
					android.util.Log.e("LocationClient", "geocode failed", e);
				}
				// The result holds only the city, while a Baidu BDLocation also gives coordinates.
				final BDLocation bdLocation = new BDLocation(city);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (started) {
							for (BDAbstractLocationListener listener : listeners) {
								listener.onReceiveLocation(bdLocation);
							}
						}
					}
				});
			}
		}).start();
	}

	public void stop() {
		started = false;
	}

	private Location getLastKnownLocation() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		try {
			for (String provider : manager.getProviders(false)) {
				Location location = manager.getLastKnownLocation(provider);
				if (location != null) {
					return location;
				}
			}
		} catch (SecurityException e) {
			android.util.Log.e("LocationClient", "no location permission", e);
		}
		return null;
	}
}
