/*
 * Accepts only 11-digit strings starting with 1 then 3, 5, 7 or 8; null or empty gives false.
 */
package com.beldalin.e6yundriver.util;

import android.text.TextUtils;

/**
 * 手机号码验证
 */


public class MobileUtils {


    public static boolean isMobileNO(String mobiles) {
        if(TextUtils.isEmpty(mobiles)){
            return false;
        }
        if(mobiles.matches("[1][3578]\\d{9}")){
            return true;
        }else{
            return false;
        }

    }

}
