/*
 * Builds a signature as the uppercase MD5 hex of the sign string, the sorted key-value pairs, and
 * the sign string again.
 */
package com.beldalin.yundaole.utils;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class SignUtils {
    /**
     * Keys sort in natural String order, each followed by its value with no separators: {b=2, a=1}
     * with sign "s" hashes "sa1b2s". A null value is appended as "null". Any exception is logged
     * and null returned.
     */
    public static String sign(Map<String, String> params, String sign) {
        try {
            StringBuilder sb = new StringBuilder();
            List<String> list = new ArrayList<>(params.size());
            list.addAll(params.keySet());
            Collections.sort(list);
            sb.append(sign);
            for (String key : list) {
                sb.append(key);
                sb.append(params.get(key));
            }
            sb.append(sign);
            String secret = MD5Utils.str2MD5(sb.toString()).toUpperCase();
            return secret;
        } catch (Exception e) {
            Log.e("msg", e.getMessage());
        }
        return null;
    }


}
