/* Stand-in for the Baidu location SDK (a device plus a server, not to be had here): the last known location of Android's LocationManager, its city from Geocoder. */
package com.baidu.location;

/**定位参数
 */
public class LocationClientOption {
	boolean isNeedAddress = false;

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}
}
