package com.g7.mylibrary.listener

import android.app.Activity
import androidx.fragment.app.Fragment
import com.g7.mylibrary.G7BuryStaticsData

/**
 * 埋点获取页面信息接口，返回 null 时使用类名
 */
interface Ig7BuryStaticsDataFetch {
    fun onResume(activity: Activity): G7BuryStaticsData?

    fun onResume(fragment: Fragment): G7BuryStaticsData?

    fun onResume(fragment: android.app.Fragment): G7BuryStaticsData?
}
