package com.g7.mylibrary.listener

import android.app.Activity
import androidx.fragment.app.Fragment
import com.g7.mylibrary.G7BuryStaticsData

/**
 * 按页面类名注册的埋点信息
 */
class DefaultStaticsDataFetch : Ig7BuryStaticsDataFetch {

    private val mDataMap = mutableMapOf<String, G7BuryStaticsData>()

    fun registerKV(className: String, data: G7BuryStaticsData) {
        mDataMap[className] = data
    }

    override fun onResume(activity: Activity): G7BuryStaticsData? = mDataMap[activity.javaClass.name]

    override fun onResume(fragment: Fragment): G7BuryStaticsData? = mDataMap[fragment.javaClass.name]

    override fun onResume(fragment: android.app.Fragment): G7BuryStaticsData? = mDataMap[fragment.javaClass.name]
}
