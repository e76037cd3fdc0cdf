/* Stand-in for the Baidu location SDK (a device plus a server, not to be had here): the last known location of Android's LocationManager, its city from Geocoder. */
package com.baidu.location;

/**定位结果
 */
public class BDLocation {
	private String city;

	public BDLocation(String city) {
		this.city = city;
	}

	public String getCity() {
		return city;
	}
}
