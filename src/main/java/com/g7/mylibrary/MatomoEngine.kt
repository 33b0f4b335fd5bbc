/*
 * Wraps one Matomo tracker built from an API url and site id. The tracker is created lazily on
 * first use from the shared `Matomo` instance for the app. The low-memory, trim-memory and destroy
 * hooks each only force a dispatch of queued hits.
 */
package com.g7.mylibrary

import android.app.Application
import android.content.ComponentCallbacks2

import com.g7.mylibrary.listener.Ig7BuryEngine

import org.matomo.sdk.Matomo
import org.matomo.sdk.Tracker
import org.matomo.sdk.TrackerBuilder

class MatomoEngine(
    val app: Application,
    private val apiUrl: String,
    private val siteId: Int,
) : Ig7BuryEngine {

    /**
     * The tracker is built once per engine instance, so each `init` in the helper gets a fresh
     * tracker.
     */
    private val mMatomoTracker: Tracker by lazy {
        val tracker = TrackerBuilder
            .createDefault(apiUrl, siteId)
            .build(getMatomo())
        return@lazy tracker
    }

    override fun getMatomo(): Matomo {
        return Matomo.getInstance(app)
    }

    override fun onLowMemory() {
        getTracker()
            .dispatch()
    }

    override  fun onTrimMemory(level: Int) {
        // Only the UI-hidden and complete trim levels flush; all other levels are ignored.
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN ||
            level == ComponentCallbacks2.TRIM_MEMORY_COMPLETE
        ) {
            getTracker()
                .dispatch()
        }
    }
    override fun getTracker(): Tracker {
        return mMatomoTracker
    }

    override   fun startDestroy() {
        getTracker()
            .dispatch()
    }


}
