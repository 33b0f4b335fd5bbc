/*
 * Gates features behind a one-time consent prompt. Each public check method passes a fixed title
 * and notice text to startCheck, together with a key built from its own method name. startCheck
 * reads that key through G7PreferenceUtils: a stored true runs the confirm callback at once, and
 * otherwise a two-button dialog from G7DialogUtils is shown. Agreeing stores true before running
 * confirm, so later calls skip the dialog, while refusing stores nothing, so the prompt returns
 * next time.
 */
package com.beldalin.yundaole.permissionreq

import android.app.Activity
import android.content.Context

object G7CommonPersonalPrivacyCheckHelper {
    private const val KEY_PREFIX = "G7CommonPersonalPrivacyCheckHelper"
    fun checkByBdMap(
        act: Context,
        confirm: Runnable,
        cancel: Runnable
    ) {
        startCheck(
            act, getCurrentMethodWrapName(), "个人信息共享提示",
            "地图服务由百度提供,使用该模块时,将会同步您的以下信息给百度:WLAN连接、精确位置、手机状态和身份。",
            "同意", "拒绝", confirm, cancel
        )
    }

    /**
     * Lets Kotlin callers pass lambdas. The Runnable overload is the one that calls
     * getCurrentMethodWrapName, so both overloads share one stored consent.
     */
    fun checkByBdMap(act: Context, confirm: () -> Unit, cancel: () -> Unit) =
        checkByBdMap(act, Runnable(confirm), Runnable(cancel))

    fun checkByRecordPermission(
        act: Context,
        confirm: Runnable,
        cancel: Runnable
    ) {
        startCheck(
            act, getCurrentMethodWrapName(), "麦克风权限申请",
            "申请使用您的麦克风权限，用于您的亲人录音，用于您行驶安全的提醒。",
            "同意", "拒绝", confirm, cancel
        )
    }

    fun checkByBdSpeech(
        act: Context,
        confirm: Runnable,
        cancel: Runnable
    ) {
        startCheck(
            act, getCurrentMethodWrapName(), "个人信息共享提示",
            "语音识别SDK由百度提供，目的是为了将您的语音转化为文本，并提供服务给您。使用该服务时，将会同步您的一下信息给百度：WIFI状态、包括设备型号、操作系统、音频数据",
            "同意", "拒绝", confirm, cancel
        )
    }

    fun checkByUmengShare(
        act: Context,
        confirm: Runnable,
        cancel: Runnable
    ) {
        startCheck(
            act, getCurrentMethodWrapName(), "个人信息共享提示",
            "为了您可以正常使用分享功能，友盟SDK可能会采集设备标识信息用于生成脱敏的终端用户设备标识。包括:" +
                    "必选:AndroidID/OAID/IDFA/OpenUDID/GUID" +
                    "可选:IMEI/IMSI/ICCID" +
                    "\n" +
                    "QQ分享SDK可能会收集：设备型号信息",
            "同意", "拒绝", confirm, cancel
        )
    }

    fun checkOcrVehicleCertByCamera(
        act: Activity,
        confirm: Runnable,
        cancel: Runnable
    ) {
        startCheck(
            act,
            getCurrentMethodWrapName(),
            "",
            "申请使用您的相册权限，用于行驶证的拍照，orc识别行驶证信息",
            "同意",
            "拒绝",
            confirm,
            cancel
        )
    }

    fun checkByCamera(
        act: Activity,
        confirm: Runnable,
        cancel: Runnable
    ) {
        startCheck(
            act, getCurrentMethodWrapName(), "拍照权限申请",
            "申请使用您的拍照权限，用于系统图片的收集",
            "同意", "拒绝", confirm, cancel
        )
    }

    fun checkByAlbumRepair(
        act: Activity,
        confirm: Runnable,
        cancel: Runnable
    ) {
        startCheck(
            act,
            getCurrentMethodWrapName(),
            "相册权限申请",
            "申请使用您的相册权限，用于故障设备的上传",
            "同意",
            "拒绝",
            confirm,
            cancel
        )
    }

    fun checkByAlbum(
        act: Activity,
        confirm: Runnable,
        cancel: Runnable
    ) {
        startCheck(
            act, getCurrentMethodWrapName(), "相册权限申请",
            "申请使用您的相册权限，用于系统图片的收集",
            "同意", "拒绝", confirm, cancel
        )
    }

    fun checkBySdkWrite(
        act: Activity,
        confirm: Runnable,
        cancel: Runnable
    ) {
        // Same title as checkByAlbum but a separate key, because the key comes from the method
        // name, so agreeing to one does not cover the other.
        startCheck(
            act, getCurrentMethodWrapName(), "相册权限申请",
            "申请使用您的相册权限，用于上传照片进行回单",
            "同意", "拒绝", confirm, cancel
        )
    }

    fun checkByRepair(
        act: Activity,
        confirm: Runnable,
        cancel: Runnable
    ) {
        startCheck(
            act,
            getCurrentMethodWrapName(),
            "收集个人敏感信息提示",
            "我们将收集您的手机号信息、详细地址，用于上门维修，如您拒绝，则不能继续使用当前功能",
            "同意",
            "拒绝",
            confirm,
            cancel
        )
    }

    // 以调用本方法的 check 方法名作为保存同意状态的 key
    private fun getCurrentMethodWrapName(): String {
        // The key depends on call depth because the frame at index 3 of the current stack is read.
        // Moving this call one helper level up or down changes which method name is read, and with
        // it every stored key. With checkByBdMap in that frame, the key is
        // G7CommonPersonalPrivacyCheckHelper_checkByBdMap.
        return KEY_PREFIX + "_" + Thread.currentThread().stackTrace[3].methodName
    }

    private fun startCheck(
        act: Context, key: String, title: String, tips: CharSequence,
        confirmTxt: String, cancelTxt: String, confirm: Runnable, cancel: Runnable
    ) {
        // A missing key reads as false, so the first call for each key shows the dialog.
        val result = G7PreferenceUtils.getBoolean(act, key, false)
        if (result) {
            confirm.run()
        } else {
            G7DialogUtils.showCustomDoubleDialog(act, title, tips, {
                // Consent is saved before confirm runs, so a confirm callback that calls the same
                // check again goes straight through.
                G7PreferenceUtils.saveBoolean(act, key, true)
                confirm.run()
            }, confirmTxt, {
                // Refusal is not stored, so the next call prompts again.
                cancel.run()
            }, cancelTxt)
        }
    }
}
