/*
 * Sets up the G7BuryEngineHelper engine once per user. It maps selected activity and fragment
 * class names to page titles and sections, initializes the engine and tags it with the user's
 * phone number. A flag records whether setup succeeded. The other methods forward the user name
 * and memory events to the engine only when it did, so they do nothing until initG7buryPoint has
 * completed successfully.
 */
package com.beldalin.yundaole.utils

import com.beldalin.etmsdriver.views.callpolice.activity.CallPoliceActivity
import com.beldalin.yundaole.core.YunDaoleApplication
import com.beldalin.yundaole.data.model.UserModel
import com.beldalin.yundaole.ui.dynamic.ControlFragment
import com.beldalin.yundaole.ui.dynamic.SafeFragment
import com.beldalin.yundaole.ui.mine.DriveHistoryActivity
import com.beldalin.yundaole.ui.mine.DynamicsActivity
import com.beldalin.yundaole.ui.mine.E6ActivitySetting
import com.beldalin.yundaole.ui.mine.FaceSettingActivity
import com.beldalin.yundaole.ui.mine.PersonActivity
import com.beldalin.yundaole.ui.mine.StudyActivity
import com.beldalin.yundaole.ui.vehicle.FollowActivity
import com.beldalin.yundaole.ui.vehicle.RouteActivity
import com.g7.mylibrary.G7BuryConfig
import com.g7.mylibrary.G7BuryEngineHelper
import com.g7.mylibrary.G7BuryStaticsData
import com.g7.mylibrary.listener.DefaultStaticsDataFetch

object G7BuryPointUtils {
    private const val SITE_RELEASE_ID = 0
    private const val SITE_DEBUG_ID = 0
    private const val API_RELEASE_URL = "https://usertracking.example/product/usertracking/piwik.php"
    private const val API_DEBUG_URL = "https://usertracking-demo.example/piwik.php"
    private var mModelUser = UserModel()
    /**
     * Set to true only after the whole setup block completes; any exception sets it back to false.
     */
    private var ifInit = false
    private const val FRONT_NAME = "运到了APP-"
    fun initG7buryPoint(model: UserModel?) {
        // Setup is skipped only when the same model (compared with ==) was already applied and
        // setup succeeded. A new user or a previous failure runs it again. So does a null model,
        // because null never equals the stored non-null model.
        if (mModelUser == model) {
            if (ifInit) {
                return
            }
        }
        try {
            val config = G7BuryConfig(YunDaoleApplication.getInstance(),
                API_RELEASE_URL, SITE_RELEASE_ID)
            config.debug = false
            val fetch = DefaultStaticsDataFetch()
            // Each key is a class's fully qualified name. The title joins FRONT_NAME with the page
            // name, and the second string names the section and the page.
            fetch.registerKV(DynamicsActivity::class.java.name, G7BuryStaticsData(FRONT_NAME + "车辆行驶动态", "车辆-车辆行驶动态"))
            fetch.registerKV(RouteActivity::class.java.name, G7BuryStaticsData(FRONT_NAME + "轨迹回放", "车辆-轨迹回放"))
            fetch.registerKV(FollowActivity::class.java.name, G7BuryStaticsData(FRONT_NAME + "定位跟踪", "车辆-定位跟踪"))
            fetch.registerKV(CallPoliceActivity::class.java.name, G7BuryStaticsData(FRONT_NAME + "车辆报警", "车辆-车辆报警"))
            fetch.registerKV(ControlFragment::class.java.name, G7BuryStaticsData(FRONT_NAME + "管控", "动态-管控"))
            fetch.registerKV(SafeFragment::class.java.name, G7BuryStaticsData(FRONT_NAME + "安全", "动态-安全"))
            fetch.registerKV(DriveHistoryActivity::class.java.name, G7BuryStaticsData(FRONT_NAME + "驾驶记录", "我的-驾驶记录"))
            fetch.registerKV(StudyActivity::class.java.name, G7BuryStaticsData(FRONT_NAME + "驾车培训", "我的-驾车培训"))
            fetch.registerKV(PersonActivity::class.java.name, G7BuryStaticsData(FRONT_NAME + "个人信息", "我的-个人信息"))
            fetch.registerKV(FaceSettingActivity::class.java.name, G7BuryStaticsData(FRONT_NAME + "人脸照片设置", "我的-人脸照片设置"))
            fetch.registerKV(E6ActivitySetting::class.java.name, G7BuryStaticsData(FRONT_NAME + "设置", "我的-设置"))
            config.ig7BuryDataFetch = fetch
            G7BuryEngineHelper.init(config, 1)
            G7BuryEngineHelper.setUpAppVersion("6.7.8")
            // With a null model, the engine runs without login, user or visit ids, and mModelUser
            // keeps its previous value.
            if (model != null) {
                G7BuryEngineHelper.setUpLoginName(model.getPhone())
                G7BuryEngineHelper.updateUserId(model.getPhone())
                G7BuryEngineHelper.updateVisitId(model.getPhone())
                mModelUser = model
            }
            ifInit = true
        } catch (e: Exception) {
            e.printStackTrace()
            ifInit = false
        }
    }

    fun setUpUN(un: String) {
        if (ifInit) {
            G7BuryEngineHelper.setUpUserName(un)
        }
    }

    fun onLowMemory() {
        if (ifInit) {
            G7BuryEngineHelper.onLowMemory()
        }
    }

    /**
     * level is passed unchanged to the engine.
     */
    fun onTrimMemory(level: Int) {
        if (ifInit) {
            G7BuryEngineHelper.onTrimMemory(level)
        }
    }
}
