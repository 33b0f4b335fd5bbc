/*
 * Holds app-wide settings as interface constants: HTTP connect and read timeouts with the JSON
 * request media type, page sizes, the preference and database file names, and values for BLE,
 * speech and file sharing.
 */
package com.beldalin.yundaole.constants;

import okhttp3.MediaType;

public interface AppConstants {
    /**
     * 30 * 1000 evaluates to 30000, the same value as HTTP_READ_TIME_OUT below.
     */
    int HTTP_CONNECT_TIME_OUT = 30 * 1000;
    int HTTP_READ_TIME_OUT = 30 * 1000;
    MediaType HTTP_MEIDA_TYPE = MediaType.parse("application/json;charset=utf-8");

    /**
     * activity 延迟1000ms onCreate
     */
    int DELAY_ACTIVITY = 1000;

    /**
     * 分页数，默认20条记录
     */
    int PAGE_SIZE = 20;
    /**
     * 每页50条数据
     */
    int PAGE_SIZE_HUGE = 50;
    /**
     * 分页数，默认100条记录
     */
    int PAGE_SIZE_LARGE = 100;

    long PERMISSION_DURATION_PAST = 5 * 60;

    /**
     * 保存SharedPreferences的文件名称
     */
    String SP_NAME = "ETMS_E6_USER";

    /**
     * 存放数据库初始文件的文件名称
     */
    String DB_NAME = "db_etms";

    byte BYTE_ORIGINAL = (byte) 0X01;

    int BLE_LOW_RSSI = -75;



    String TTS_APP_ID = "YOUR_TTS_APP_ID";

    String TTS_APP_KEY = "YOUR_TTS_APP_KEY";

    String TTS_SECRET_KEY = "YOUR_TTS_SECRET_KEY";

    String AUTHORITIES_FILEPROVIDER = "com.beldalin.e6yundriver.fileprovider";

}
