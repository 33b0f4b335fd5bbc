/*
 * Maps a numeric brand id to the mipmap resource id of that brand's image, and returns 0 for any
 * id without a case.
 */
package com.beldalin.e6yundriver.dictionaries;

import com.beldalin.e6yundriver.R;

public class CarBrand {
	/**
	 * The ids are sparse: 5, 6, 8, 22, 24, 28, 29 and 30 have no case, so getBrand(5), like any
	 * negative or larger id, falls through the switch.
	 */
	public static int getBrand(int id) {
		switch (id) {
		case 1:
			return R.mipmap.brand_meisaibengchi;
		case 2:
			return R.mipmap.brand_sikanniya;
		case 3:
			return R.mipmap.brand_woerwo;
		case 4:
			return R.mipmap.brand_leinuo;
		case 7:
			return R.mipmap.brand_dafu;
		case 9:
			return R.mipmap.brand_riye;
		case 10:
			return R.mipmap.brand_wushiling;
		case 11:
			return R.mipmap.brand_lingmu;
		case 12:
			return R.mipmap.brand_zhongqi;
		case 13:
			return R.mipmap.brand_zhongka;
		case 14:
			return R.mipmap.brand_futian;
		case 15:
			return R.mipmap.brand_yiqijiefang;
		case 16:
			return R.mipmap.brand_xinlongma;
		case 17:
			return R.mipmap.brand_beifangbengchi;
		case 18:
			return R.mipmap.brand_jianghuai;
		case 19:
			return R.mipmap.brand_dongfeng;
		case 20:
			return R.mipmap.brand_yiweike;
		case 21:
			return R.mipmap.brand_hualing;
		case 23:
			return R.mipmap.brand_sanling;
		case 25:
			return R.mipmap.brand_hongyan;
		case 26:
			return R.mipmap.brand_ouman;
		case 27:
			return R.mipmap.brand_sitaier;
		case 31:
			return R.mipmap.brand_jiangling;
		}
		// Android treats resource id 0 as no resource, so callers can check for 0 before they set
		// an image.
		return 0;
	}
}
