/*
 * Fetches the theme activity list from the ThemeList endpoint, and acts only when the reply has
 * status "1" and non-empty "da" data. It then does three things with that data, in order. It
 * builds a map from activity id to share templates and stores it on the application instance. It
 * writes the raw data to a cache file. Last, it sends a broadcast so listeners can refresh. Parse
 * and cache errors are printed and otherwise ignored.
 */
package com.beldalin.e6yundriver.drivercommunity.active;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.beldalin.e6yundriver.application.ReqParams;
import com.beldalin.e6yundriver.bean.ActiveShareBean;
import com.beldalin.e6yundriver.util.HdcUtil;
import com.beldalin.e6yundriver.util.LogUtil;
import com.beldalin.e6yundriver.util.StringUtils;
import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.yundaole.core.UrlBean;
import com.beldalin.yundaole.core.YunDaoleApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class GetThemeData {

    /**
     * Built once when the class loads, from whatever prefix UrlBean returns at that moment.
     */
    private static String urlPrex = UrlBean.getUrlPrex() + "/ThemeList";

    public static void getData(final Context mContext) {
        AjaxParams params = ReqParams.getParams(mContext);
        HttpUtils.getSSLFinalClinet().post(urlPrex, params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                LogUtil.printI(mContext, "司机邦主题活动：" + t);
                try {
                    JSONObject jsonObject = new JSONObject(t);
                    // Both conditions must hold. A failed status, or a "da" that
                    // HdcUtil.getJsonVal reports as empty, leaves the map, the cache and the
                    // listeners untouched.
                    if ("1".equals(jsonObject.getString("s")) && !StringUtils.isNull(HdcUtil.getJsonVal(jsonObject, "da"))) {
                        setShareTemplate(HdcUtil.getJsonVal(jsonObject, "da"));
                        String filName = "hdc_dynamic_active.json";
                        HdcUtil.writeCache(mContext, filName, jsonObject.getString("da"));
                        // Sent after the map and the cache file are updated, so receivers reading
                        // either see the new data.
                        mContext.sendBroadcast(new Intent("com.beldalin.e6yundriver.ACTIVE_THEME_COUNT"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private static void setShareTemplate(String da) {
        // Keyed by "mid". A repeated mid overwrites the earlier entry, so the last occurrence in
        // the array wins.
        Map<Integer, List<ActiveShareBean>> map = new HashMap<Integer, List<ActiveShareBean>>();
        JSONArray jsonArray = JSON.parseArray(da);
        // When parsing yields null, the map already held by the application is left as it was.
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                // Each array element is cast to a fastjson object, so a non-object element throws.
                // getData catches and prints that exception.
                com.alibaba.fastjson.JSONObject object = (com.alibaba.fastjson.JSONObject) jsonArray.get(i);
                // getIntValue returns 0 when "mid" is absent, so such entries share key 0.
                int mid = object.getIntValue("mid");
                String list = object.getString("tplist");
                // An entry whose "tplist" is empty maps to an empty list rather than null.
                List<ActiveShareBean> templist = new ArrayList<ActiveShareBean>();
                if (!TextUtils.isEmpty(list)) {
                    templist = JSONArray.parseArray(object.getString("tplist"), ActiveShareBean.class);
                }
                map.put(mid, templist);
            }
            // Replaces the whole stored map rather than merging, so ids missing from this response
            // drop out.
            YunDaoleApplication.getInstance().setActiveShareMap(map);
        }
    }

}
