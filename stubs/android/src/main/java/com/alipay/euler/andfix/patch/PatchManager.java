// Stand-in for the hot-patch engine (it rewrites methods at run time, which the JVM stand-in
// cannot): it keeps the app version it is given and loads no patch.
package com.alipay.euler.andfix.patch;

import android.content.Context;

public class PatchManager {
	private String appVersion;

	public PatchManager(Context context) {
	}

	public void init(String appVersion) {
		this.appVersion = appVersion;
	}

	/** There is no patch engine, so there is never a patch to load. */
	public void loadPatch() {
	}
}
