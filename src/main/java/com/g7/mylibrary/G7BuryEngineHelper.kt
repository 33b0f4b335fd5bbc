/*
 * Sends analytics events and screen views to a Matomo tracker through a single shared object.
 * `init` must run first: it stores the config, swaps in a new `MatomoEngine`, and sets up tracking
 * and a debug log callback on that engine's tracker. Custom dimensions live in one map. Its ids
 * start at `customDimensionFromId`: the next three ids are app version, login name and user name,
 * and later setup calls take ids counting up from there. `buryEvent` and `onPageResume` attach the
 * whole map to each hit before sending.
 */
package com.g7.mylibrary

import android.util.Log

import com.g7.mylibrary.listener.IComponentAction
import com.g7.mylibrary.listener.Ig7BuryEngine

import org.matomo.sdk.Tracker
import org.matomo.sdk.extra.TrackHelper

object G7BuryEngineHelper : IComponentAction {
    private const val TAG = "G7BuryEngineHelper"

    private var mG7AppTracking: G7AppTracking?=null
    /**
     * These are lateinit and read by `getTracker` without a check, so tracking or user-id calls
     * made before `init` throw `UninitializedPropertyAccessException`.
     */
    private lateinit var mG7BuryConfig: G7BuryConfig
    private lateinit var mG7BuryEngine: Ig7BuryEngine

    /**
     * Matomo dimension id to value. The same map instance is also passed to `G7AppTracking`.
     */
    private val mCustomDimensionMap = mutableMapOf<Int, String>()
    private var mCustomDimensionFromId = 0

    /**
     * 维度ID从 customDimensionFromId 开始
     * 前三个维度作为默认，存放的变量：
     * 应用版本、登录名、用户名
     */
    fun init(g7BuryConfig: G7BuryConfig, customDimensionFromId: Int = 0) {
        // A call to `init(config, 5)` gives app version id 5, login id 6 and user name id 7, and
        // the first `setUpCustomDimen` gets id 8. Dimensions set before a re-init are cleared
        // here.
        mCustomDimensionFromId = customDimensionFromId
        mCustomDimensionId = customDimensionFromId + 3
        mCustomDimensionMap.clear()

        G7BuryEngineHelper.mG7BuryConfig = g7BuryConfig
        // The previous engine flushes its queued hits before it is replaced.
        if (::mG7BuryEngine.isInitialized) {
            mG7BuryEngine.startDestroy()
        }
        mG7BuryEngine = MatomoEngine(
                app = g7BuryConfig.app,
                apiUrl = g7BuryConfig.apiUrl,
                siteId = g7BuryConfig.siteId
        )
        // This must come after the engine is assigned, because `getTracker` reads it.
        onInitTracker()
    }

    private fun onInitTracker() {
        val tracker = getTracker()
        tracker.setUserId(mG7BuryConfig.userId)
        val g7AppTracking = G7AppTracking(
                mTrackHelper = TrackHelper.track(),
                mApplication = mG7BuryConfig.app,
                mG7BuryDataFetch = mG7BuryConfig.ig7BuryDataFetch,
                mCustomDimensionMap = mCustomDimensionMap
        )
        // The old tracking instance is stopped before the new one takes its place.
        this.mG7AppTracking?.startDestroy()
        this.mG7AppTracking = g7AppTracking
        g7AppTracking.with(tracker = getTracker())

        // The callback returns `trackMe` unchanged, so it only logs when debug is on.
        getTracker().addTrackingCallback { trackMe ->
            if (mG7BuryConfig.debug) {
                Log.i(TAG, "Tracker.Callback.onTrack(${trackMe.toMap().map { it.key + ":" + it.value }.joinToString { it }})")
            }
            trackMe
        }
    }

    /**
     * 上报事件
     */
    fun buryEvent(category: String, action: String) {
        val eventTracker = TrackHelper.track()
        //强制添加自定义属性
        mCustomDimensionMap.forEach { (key, value) ->
            eventTracker.dimension(key, value)
        }
        // Dimensions are added before `event`, so every event carries all the current map entries.
        eventTracker.event(category, action).with(getTracker())
    }

    /**
     * 页面统计
     * @param path
     */
    fun onPageResume(path: String, title: String) {
        val eventTracker = TrackHelper.track().screen(path).title(title)
        //强制添加自定义属性
        mCustomDimensionMap.forEach { (key, value) ->
            eventTracker.dimension(key, value)
        }
        eventTracker.with(getTracker())
    }

    /**
     * 更新用户ID
     */
    fun updateUserId(userId: String?) {
        // The new id is kept on the config as well as on the live tracker.
        mG7BuryConfig.userId = userId
        getTracker().setUserId(userId)
    }

    /**
     * 更新访问者ID
     */
    fun updateVisitId(visitId: String?) {
        getTracker().setVisitorId(visitId)
    }

    /**
     * 低内存回调
     */
    fun onLowMemory() {
        if (::mG7BuryEngine.isInitialized) {
            mG7BuryEngine.onLowMemory()
        }
    }

    /**
     * 内存修剪回调
     */
    fun onTrimMemory(level: Int) {
        if (::mG7BuryEngine.isInitialized) {
            mG7BuryEngine.onTrimMemory(level)
        }
    }


    private fun getTracker(): Tracker {
        return mG7BuryEngine.getTracker()
    }

    fun setUpAppVersion(name: String) {
        // Each setter overwrites its fixed slot, so only the latest value is sent.
        mCustomDimensionMap[mCustomDimensionFromId] = name
    }

    fun setUpLoginName(name: String) {
        mCustomDimensionMap[mCustomDimensionFromId + 1] = name
    }

    fun setUpUserName(name: String) {
        mCustomDimensionMap[mCustomDimensionFromId + 2] = name
    }

    //自定义属性编号
    private var mCustomDimensionId: Int = 0

    /**
     * 添加自定义属性，编号从 customDimensionFromId + 3 开始依次递增
     */
    fun setUpCustomDimen(name: String) {
        // Post-increment uses the current id and then moves it forward. Setting the same name
        // twice takes two ids.
        mCustomDimensionMap[mCustomDimensionId++] = name
    }

    /**
     * Nothing is released or reset here, and a later `init` rebuilds everything.
     */
    override fun startDestroy() {
        mG7AppTracking?.startDestroy()
        if (::mG7BuryEngine.isInitialized) {
            mG7BuryEngine.startDestroy()
        }
    }


}
