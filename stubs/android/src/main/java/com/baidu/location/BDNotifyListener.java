// Stand-in for the Baidu location SDK's distance-notice listener; nothing registers it, so it is
// never called.
package com.baidu.location;

public abstract class BDNotifyListener {
	public void onNotify(BDLocation location, float distance) {
	}
}
