package com.g7.mylibrary.listener

import org.matomo.sdk.Matomo
import org.matomo.sdk.Tracker

/**
 * 埋点引擎
 */
interface Ig7BuryEngine : IComponentAction {
    fun getMatomo(): Matomo

    fun getTracker(): Tracker

    fun onLowMemory()

    fun onTrimMemory(level: Int)
}
