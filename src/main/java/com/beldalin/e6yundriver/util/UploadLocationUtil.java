/*
 * Turns a Baidu location fix into an asynchronous POST to the UpdateLocation endpoint.
 * uploadLocationData reads the coordinates and address fields from the BDLocation and drops fixes
 * near zero latitude or longitude. It then adds mobile network and cell identifiers from
 * TelephonyManager, merges everything into the common request params from ReqParams, and posts
 * them through the SSL client from HttpUtils. UploadCallback handles the server's reply.
 * Exceptions raised along the upload path are caught and shown as a toast instead of being passed
 * on.
 */
package com.beldalin.e6yundriver.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;

import com.android.util.TimeBean;
import com.baidu.location.BDLocation;
import com.beldalin.e6yundriver.application.ReqParams;
import com.beldalin.e6yundriver.bean.ApnLocationBean;
import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.yundaole.core.YunDaoleUrlHelper;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadLocationUtil {

    /**
     * Context used both to reach TelephonyManager and to build the shared request params.
     */
    private Context mContext;
    /**
     * Computed once per instance, when it is constructed, from the helper's base address plus the
     * endpoint path.
     */
    private String urlUpdateLocation = YunDaoleUrlHelper.getAddrUpUrl() + "/UpdateLocation";

    public UploadLocationUtil(Context mContext) {
        this.mContext = mContext;
    }

    public void uploadLocationData(BDLocation bdLocation) throws Exception {

        try {

            long mTime = bdLocation.getTime(); // 采样时间
            int mLocType = bdLocation.getLocType(); // 得到定位类型
            double mLatitude = bdLocation.getLatitude(); // 得到纬度
            double mLongitude = bdLocation.getLongitude(); // 得到经度
            float mRadius = bdLocation.getRadius(); // 得到定位半径
            // Stays empty unless the fix type is 161, so "addr" is sent as an empty string for
            // every other type.
            String mAddr = "";
            String mCity = bdLocation.getCity(); // 获取城市
            String mProvince = bdLocation.getProvince(); //获取省份
            String mCountry = bdLocation.getDistrict(); //获取县
            String mStreet = bdLocation.getStreet(); //获取街道
            if (mLocType == 61) { // GPS定位结果，GPS定位结果存储卫星个数
                float mSpeed = bdLocation.getSpeed(); // 得到速度，单位是公里每小时
                int mSatLiteNum = bdLocation.getSatelliteNumber(); // 得到卫星的个数
            } else if (bdLocation.getLocType() == 161) {
                mCity = bdLocation.getCity(); // 获取城市
                mAddr = bdLocation.getAddrStr();
            }

            // 经纬度接近0时视为无效位置，不上传
            if (mLatitude > -10 && mLatitude < 10 || mLongitude > -10 && mLongitude < 10) {
                // && binds tighter than ||, so a fix is dropped when either coordinate lies in
                // (-10, 10). Latitude 5.0 with longitude 120.0 returns here and sends nothing;
                // latitude 30.5 with longitude 114.3 continues.
                return;
            }

            // These stay 0, and are sent as "0", when there is no TelephonyManager, the operator
            // string is shorter than five characters, or the lookup below throws.
            int mcc = 0;
            int mnc = 0;            //移动国家代码（中国的为460）和移动网络号码（中国移动为00，中国联通为01）
            int cellId = 0;
            int lac = 0;

            try {
                TelephonyManager tel = (TelephonyManager) mContext
                        .getSystemService(mContext.TELEPHONY_SERVICE);
                if (tel != null) {
                    String operator = tel.getNetworkOperator();
                    // Only strings of five or more characters are parsed: "460011" gives mcc 460
                    // and mnc 1, from characters 3 and 4 ("01"). A non-numeric string jumps to the
                    // catch below with mcc possibly already set.
                    if (operator != null && operator.length() >= 5) {
                        mcc = Integer.valueOf(operator.substring(0, 3));
                        mnc = Integer.valueOf(operator.substring(3, 5));
                    }
                    // If getCellLocation returns the other location type, the cast throws and the
                    // catch below leaves cellId and lac unchanged.
                    GsmCellLocation gsm = null;
                    CdmaCellLocation cdma = null;
                    // mnc values 3, 5 and 11 take the CDMA branch. Every other value, including 0
                    // when no operator was parsed, reads a GSM location.
                    if (mnc == 3 || mnc == 5 || mnc == 11) {
                        //中国电信：CDMA制式
                        cdma = (CdmaCellLocation) tel.getCellLocation();
                        if (cdma != null) {
                            // 基站编码
                            cellId = cdma.getBaseStationId();
                            // 网络编码
                            lac = cdma.getNetworkId();
                        }
                    } else {
                        // 中国移动：GSM制式，中国联通：GSM制式
                        gsm = (GsmCellLocation) tel.getCellLocation();
                        if (gsm != null) {
                            //基站编码
                            cellId = gsm.getCid();
                            //区域码
                            lac = gsm.getLac();
                        }
                    }

                }
            } catch (Exception e) {
                // Errors here are only printed, so the upload still goes ahead with whatever codes
                // were set before the failure.
                e.printStackTrace();
            }


            // Speed is reported only for type 61 fixes; every other type sends "0".
            String spd = mLocType == 61 ? String.valueOf(bdLocation.getSpeed()) : "0";

            // Starts from the shared base params for this Context and adds the location fields on
            // top.
            AjaxParams params = ReqParams.getParams(mContext);
            params.put("lon", String.valueOf(mLongitude));
            params.put("lat", String.valueOf(mLatitude));
            params.put("rads", String.valueOf(mRadius));
            params.put("addr", mAddr);
            params.put("lTp", "2");
            params.put("drc", "0");
            params.put("spd", spd);
            params.put("mcc", String.valueOf(mcc));
            params.put("mnc", String.valueOf(mnc));
            params.put("cid", String.valueOf(cellId));
            params.put("lac", String.valueOf(lac));
            params.put("province", mProvince); //省份
            params.put("city", mCity); // 市
            params.put("district", mCountry); // 县
            params.put("street", mStreet); // 街道

            ApnLocationBean locationBean = new ApnLocationBean();
            locationBean.setCid(cellId);
            locationBean.setLac(lac);
            locationBean.setMcc(mcc);
            locationBean.setMnc(mnc);
            locationBean.setTime(TimeBean.getCurrentTime());

            Log.d("msg", "位置上傳");
            FinalHttp finalHttpClinet = HttpUtils.getSSLFinalClinet();
            LogUtil.printd("位置数据locationparamsutil--->>", params.toString());
            // post returns at once and the reply arrives later on UploadCallback. The catch below
            // therefore covers only errors raised while reading the fix, building the params or
            // starting the request, not server-side failures.
            finalHttpClinet.post(urlUpdateLocation, params, new UploadCallback());
        } catch (Exception e) {
            // Every Exception from the block above ends here as a toast instead of reaching the
            // caller.
            ToastUtils.show("上传位置信息失败，请检查网络！");
        }

    }

    /**
     * Receives the asynchronous reply to the POST. onSuccess logs the body and parses it as JSON,
     * ignoring parse errors, and onFailure only calls the base class.
     */
    private class UploadCallback extends AjaxCallBack<String> {

        /**
         * 网络请求成功
         */
        @Override
        public void onSuccess(String t) {
            super.onSuccess(t);
            LogUtil.printd("位置数据呵呵-->>", t);
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(t);
                if (jsonObject.has("s")) {
                    if (jsonObject.getString("s").equals("1")) {


                    }

                }

            } catch (JSONException e) {
            }
        }

        /**
         * 请求异常或者失败
         */
        @Override
        public void onFailure(Throwable t, String strMsg) {
            super.onFailure(t, strMsg);

        }
    }
}
