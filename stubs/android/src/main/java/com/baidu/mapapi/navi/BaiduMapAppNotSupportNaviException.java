// Stand-in for the Baidu map SDK's "no map app to navigate with" error (see BaiduMapNavigation).
package com.baidu.mapapi.navi;

public class BaiduMapAppNotSupportNaviException extends RuntimeException {
	public BaiduMapAppNotSupportNaviException(String message) {
		super(message);
	}
}
