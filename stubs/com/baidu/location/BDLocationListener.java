/* Stand-in for the Baidu location SDK BDLocationListener (not served by any registry). */
package com.baidu.location;

public interface BDLocationListener {

	/** location 为 null 表示定位失败 */
	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation location);
}
