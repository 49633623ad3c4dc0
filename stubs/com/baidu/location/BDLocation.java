/* Stand-in for the Baidu location SDK BDLocation (not served by any registry): a location fix (the stand-in never has one). */
package com.baidu.location;

public class BDLocation {

	/** 网络定位结果 */
	public static final int TypeNetWorkLocation = 2;

	private int locType;
	private String province;
	private String city;
	private String district;
	private String addrStr;

	public int getLocType() {
		return locType;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getAddrStr() {
		return addrStr;
	}
}
