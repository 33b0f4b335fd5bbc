/*
 * Holds the tracking setup: application, server URL and site id, with optional environment, user
 * id, data fetcher and debug flag.
 */
package com.g7.mylibrary

import android.app.Application
import com.g7.mylibrary.listener.Ig7BuryStaticsDataFetch

data class G7BuryConfig(
    val app: Application,
    val apiUrl: String,
    val siteId: Int,
) {
    //环境
    var envStr: String? = null

    //用户id
    var userId: String? = null

    //埋点获取信息接口
    var ig7BuryDataFetch: Ig7BuryStaticsDataFetch? = null

    //debug
    var debug = false

}
