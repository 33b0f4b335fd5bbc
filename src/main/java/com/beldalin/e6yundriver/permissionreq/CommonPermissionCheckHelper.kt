/*
 * Shows a one-time consent notice before a feature that needs a permission or shares data, and
 * remembers acceptance in AppPreferenceUtils. Each check reads a boolean flag; if it is set,
 * confirm runs at once, otherwise a non-cancelable CommonAlertDialog appears whose submit handler
 * first stores the flag as true and then runs confirm. Acceptance therefore persists, so later
 * calls skip the dialog. The flag records only that the notice was accepted; no system permission
 * state is read here.
 */
package com.beldalin.e6yundriver.permissionreq

import android.app.Activity
import com.beldalin.e6yundriver.etms.dialog.CommonAlertDialog

object CommonPermissionCheckHelper {
    /**
     * Private flag for the share notice; unlike the other keys it lives here, not in
     * AppPreferenceUtils.
     */
    private const val KEY_share_sdk_NOTICE = "KEY_share_sdk_NOTICE"

    // 查询sd卡权限
    fun checkSdCardPermissionByAlbum(act: Activity, confirm: Runnable, cancel: Runnable) {
        if (AppPreferenceUtils.getBoolean(
                AppPreferenceUtils.KEY_ShowSdcard_by_scan_PERMISSION,
                false
            )
        ) {
            confirm.run()
        } else {
            val dialog = CommonAlertDialog(act, "用户授权", "为了您能正常使用选择图片功能，我们需要获取存储权限")
            dialog.setCancleAble(false)
            dialog.setPartner()
            dialog.setOnSubmitClickListener {
                // The flag is written before confirm runs, so it stays stored even if confirm
                // throws.
                AppPreferenceUtils.saveBoolean(
                    AppPreferenceUtils.KEY_ShowSdcard_by_scan_PERMISSION,
                    true
                )
                confirm.run()
            }
            dialog.show()
        }
    }

    // 拨打电话权限
    fun checkCallPhonePermission(act: Activity, confirm: Runnable) {
        if (AppPreferenceUtils.getBoolean(AppPreferenceUtils.KEY_call_phone_by_update_avatar_PERMISSION, false)) {
            confirm.run()
        } else {
            val dialog = CommonAlertDialog(
                act,
                "用户授权",
                "为了您能正常使用拨打电话功能，我们需要获取拨打电话权限"
            )
            dialog.setCancleAble(false)
            dialog.setPartner()
            dialog.setOnSubmitClickListener {
                AppPreferenceUtils.saveBoolean(
                    AppPreferenceUtils.KEY_call_phone_by_update_avatar_PERMISSION,
                    true
                )
                confirm.run()
            }
            dialog.show()
        }
    }

    // 录音权限
    fun checkRecordPermissionByRecord(act: Activity, confirm: Runnable) {
        // The recording notice is tracked under KEY_ShowSdcard_by_update_avatar_PERMISSION, so
        // setting that key elsewhere also skips this dialog.
        if (AppPreferenceUtils.getBoolean(AppPreferenceUtils.KEY_ShowSdcard_by_update_avatar_PERMISSION, false)) {
            confirm.run()
        } else {
            val dialog: CommonAlertDialog = CommonAlertDialog(
                act,
                "用户授权",
                "为了您能正常使用语音功能，我们需要获取录制音频权限"
            )
            dialog.setCancleAble(false)
            dialog.setPartner()
            dialog.setOnSubmitClickListener {
                AppPreferenceUtils.saveBoolean(
                    AppPreferenceUtils.KEY_ShowSdcard_by_update_avatar_PERMISSION,
                    true
                )
                confirm.run()
            }
            dialog.show()
        }
    }

    fun checkShareSdk(act: Activity, confirm: Runnable) {
        if (AppPreferenceUtils.getBoolean(KEY_share_sdk_NOTICE, false)) {
            confirm.run()
        } else {
            val dialog = CommonAlertDialog(
                act,
                "个人信息共享提示",
                "为了您可以正常使用分享功能，微信分享SDK会收集并向微信APP传输用户在此应用中主动选择的图片或内容"
            )
            // Only the submit listener is wired, so confirm runs solely after the user taps
            // submit.
            dialog.setCancleAble(false)
            dialog.setOnSubmitClickListener {
                AppPreferenceUtils.saveBoolean(
                    KEY_share_sdk_NOTICE,
                    true
                )
                confirm.run()
            }
            dialog.show()
        }
    }

}
