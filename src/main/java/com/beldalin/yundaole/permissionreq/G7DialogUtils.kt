/*
 * Shows non-cancelable two-button alert dialogs and keeps at most one open per tag in a shared
 * map. A new dialog with an existing tag first dismisses and replaces the old one. When the
 * context is a ComponentActivity, a lifecycle observer dismisses the dialog and drops its tag on
 * destroy.
 */
package com.beldalin.yundaole.permissionreq

import android.content.Context
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ComponentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.beldalin.e6yundriver.R
import java.util.LinkedHashMap

object G7DialogUtils {
    val cacheDialogMap: MutableMap<String, AlertDialog> = LinkedHashMap()

    /**
     * The default tag joins the context's class name and the message, for example
     * dialog_MainActivity_abc, so the same text shown again from the same activity class replaces
     * the earlier dialog.
     */
    fun showCustomDoubleDialog(
        context: Context,
        title: String?,
        message: CharSequence,
        onConfirmListener: () -> Unit,
        confirmTxt: String?,
        onCancelListener: () -> Unit,
        cancelTxt: String?,
        tag: String = "dialog_" + context.javaClass.simpleName + "_" + message
    ): AlertDialog {
        // 先移除之前 tag 的 dialog，再创建新的 dialog
        val cacheDialog = cacheDialogMap[tag]
        if (null != cacheDialog) {
            cacheDialog.dismiss()
            cacheDialogMap.remove(tag)
        }
        val dialog = AlertDialog.Builder(context, R.style.dialog_app_compact_style)
            .setCancelable(false)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(confirmTxt) { _, _ -> onConfirmListener() }
            .setNegativeButton(cancelTxt) { _, _ -> onCancelListener() }
            .show()
        // The entry stays after a button closes the dialog and is dropped only on replacement or
        // on the activity's destroy.
        cacheDialogMap[tag] = dialog

        if (context is ComponentActivity) {
            val observer: LifecycleObserver = object : LifecycleObserver {
                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                fun onDestroy(owner: LifecycleOwner) {
                    if(dialog.isShowing) {
                        dialog.dismiss()
                    }

                    cacheDialogMap.remove(tag)
                    // Remove the observer from the LifecycleOwner
                    context.lifecycle.removeObserver(this)
                }
            }
            context.lifecycle.addObserver(observer)
        }
        return dialog
    }
}
