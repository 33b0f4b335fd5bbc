/*
 * Reports Matomo screen views for an app's activities and fragments. with() registers an activity
 * lifecycle callback on the application. When an activity is created, that callback first hooks a
 * fragment lifecycle callback into the activity's support or platform fragment manager, then sends
 * a screen view for the activity itself. Each fragment view creation then sends its own screen
 * view. Path and title come from the optional data fetcher, else from the class. Every
 * registration leaves an unregister runnable in a shared list, which startDestroy runs and
 * empties.
 */
package com.g7.mylibrary

import android.app.Activity
import android.app.Application
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.g7.mylibrary.listener.IComponentAction
import com.g7.mylibrary.listener.Ig7BuryStaticsDataFetch
import org.matomo.sdk.Tracker
import org.matomo.sdk.extra.TrackHelper

/**
 * Keys of mCustomDimensionMap are used as Matomo custom dimension ids and its values as their
 * values on every screen view sent here.
 */
class G7AppTracking(
    private val mTrackHelper: TrackHelper,
    private val mApplication: Application,
    private val mG7BuryDataFetch: Ig7BuryStaticsDataFetch?,
    private val mCustomDimensionMap: Map<Int, String>,
) : IComponentAction {

    /**
     * Holds one unregister action per callback still attached, so startDestroy can detach activity
     * and fragment callbacks alike.
     */
    private val mCacheLifeCallbackRunnables = mutableListOf<Runnable>()

    /**
     * Can be called more than once: each call registers a separate callback bound to the given
     * tracker and stores its own unregister runnable. The returned callback is already registered.
     */
    fun with(tracker: Tracker): Application.ActivityLifecycleCallbacks? {

        // Each activity's fragment callback, unregistered when that activity is destroyed.
        val fragmentCallbackRunnables = mutableMapOf<Activity, Runnable>()
        val callback = object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
                // The fragment hook is set up before the activity's own screen view is sent. A
                // non-fragment activity below API 26 yields null, so nothing is stored for it.
                doActivityFragmentCreate(activity, tracker)?.let { fragmentCallbackRunnables[activity] = it }
                doActivityCreate(activity, tracker)
            }

            override fun onActivityStarted(activity: Activity) {
            }

            override fun onActivityResumed(activity: Activity) {

            }

            override fun onActivityPaused(activity: Activity) {
            }

            override fun onActivityStopped(activity: Activity) {
                // Queued events are sent only when the stopped activity is the task root, not on
                // every screen change.
                if (activity.isTaskRoot) {
                    tracker.dispatch()
                }
            }

            override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {

            }

            override fun onActivityDestroyed(activity: Activity) {
                fragmentCallbackRunnables.remove(activity)?.let {
                    it.run()
                    // Dropped from the shared list so that startDestroy does not unregister it a
                    // second time and the list keeps no entries for destroyed activities.
                    mCacheLifeCallbackRunnables.remove(it)
                }
            }
        }

        mApplication.registerActivityLifecycleCallbacks(callback)
        mCacheLifeCallbackRunnables.add(Runnable {
            mApplication.unregisterActivityLifecycleCallbacks(callback)
        })

        return callback
    }

    private fun doActivityCreate(
        activity: Activity,
        tracker: Tracker,
    ) {

        // Framework and AndroidX activities are skipped by package prefix, so only app classes are
        // reported.
        if (activity.javaClass.name.startsWith("android.") || activity.javaClass.name.startsWith("androidx.")) {
            return
        }

        val staticsData = mG7BuryDataFetch?.onResume(activity)
        val path = staticsData?.path ?: activity.javaClass.name
        // Example with no fetcher: com.x.HomeActivity labelled Home gives path com.x.HomeActivity
        // and title Home. A fetched path or title takes precedence over both.
        val title = staticsData?.title ?: activity.title?.toString() ?: activity.javaClass.simpleName

        val pvTracking = mTrackHelper.screen(path).title(title)

        // Every configured dimension is attached to this screen view; an empty map adds none.
        mCustomDimensionMap.forEach { (k, v) ->
            pvTracking.dimension(k, v)
        }

        pvTracking.with(tracker)

    }

    private fun doActivityFragmentCreate(
        activity: Activity,
        tracker: Tracker,
    ): Runnable? {
        // FragmentActivity subclasses use the AndroidX manager; other activities fall back to the
        // platform manager.
        if (activity is FragmentActivity) {

            val fragmentManager = activity.supportFragmentManager
            val lifecycleCallback = object : FragmentManager.FragmentLifecycleCallbacks() {
                override fun onFragmentCreated(
                    fm: FragmentManager,
                    f: Fragment,
                    savedInstanceState: Bundle?,
                ) {
                    super.onFragmentCreated(fm, f, savedInstanceState)
                }

                override fun onFragmentViewCreated(
                    fm: FragmentManager,
                    fragment: Fragment,
                    v: View,
                    savedInstanceState: Bundle?,
                ) {
                    super.onFragmentViewCreated(fm, fragment, v, savedInstanceState)

                    // Same prefix filter as for activities, applied to each fragment.
                    if (fragment.javaClass.name.startsWith("android.") || fragment.javaClass.name.startsWith(
                            "androidx."
                        )
                    ) {
                        return
                    }

                    val staticsData = mG7BuryDataFetch?.onResume(fragment)
                    val path = staticsData?.path ?: fragment.javaClass.name
                    val title =
                        staticsData?.title ?: fragment.javaClass.simpleName ?: "unKnow"

                    val pvTracking = mTrackHelper.screen(path).title(title)

                    mCustomDimensionMap.forEach { (k, v) ->
                        pvTracking.dimension(k, v)
                    }

                    pvTracking.with(tracker)
                }
            }

            // This callback is unregistered when the activity is destroyed, or by startDestroy.
            val unregisterRunnable = Runnable {
                activity.supportFragmentManager.unregisterFragmentLifecycleCallbacks(
                    lifecycleCallback
                )
            }
            mCacheLifeCallbackRunnables.add(unregisterRunnable)
            // The true flag also reports fragments nested in child fragment managers, so each
            // nested fragment view sends its own screen view.
            fragmentManager.registerFragmentLifecycleCallbacks(lifecycleCallback, true)
            return unregisterRunnable
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Platform fragment lifecycle callbacks are only available from API 26
            val fragmentManager = activity.fragmentManager
            val lifecycleCallback = object : android.app.FragmentManager.FragmentLifecycleCallbacks() {

                override fun onFragmentViewCreated(
                    fm: android.app.FragmentManager?,
                    fragment: android.app.Fragment?,
                    v: View?,
                    savedInstanceState: Bundle?,
                ) {
                    super.onFragmentViewCreated(fm, fragment, v, savedInstanceState)
                    // A null fragment passes this filter. With no fetched data, it is reported
                    // with both path and title set to unKnow.
                    if ((fragment != null && fragment.javaClass.name.startsWith("android.")) || (fragment != null && fragment.javaClass.name.startsWith(
                            "androidx."
                        ))
                    ) {
                        return
                    }
                    val staticsData = if (fragment != null) {
                        mG7BuryDataFetch?.onResume(fragment)
                    } else null

                    val path = staticsData?.path ?: fragment?.javaClass?.name ?: "unKnow"
                    val title =
                        staticsData?.title ?: fragment?.javaClass?.simpleName ?: "unKnow"

                    val pvTracking = mTrackHelper.screen(path).title(title)

                    mCustomDimensionMap.forEach { (k, v) ->
                        pvTracking.dimension(k, v)
                    }

                    pvTracking.with(tracker)
                }


            }

            val unregisterRunnable = Runnable {
                activity.fragmentManager.unregisterFragmentLifecycleCallbacks(lifecycleCallback)
            }
            mCacheLifeCallbackRunnables.add(unregisterRunnable)

            fragmentManager.registerFragmentLifecycleCallbacks(lifecycleCallback, true)
            return unregisterRunnable
        }
        // Null tells with() there is nothing to unregister when this activity is destroyed.
        return null
    }

    override fun startDestroy() {
        // Detaches every callback still registered. After the clear, a new with() call starts a
        // fresh set of registrations.
        mCacheLifeCallbackRunnables.forEach {
            it.run()
        }
        mCacheLifeCallbackRunnables.clear()
    }
}
