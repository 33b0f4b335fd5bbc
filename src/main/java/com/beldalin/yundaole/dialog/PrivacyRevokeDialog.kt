/*
 * Builds a privacy-revoke dialog from a layout, colours the policy title inside the link text, and
 * routes taps to the caller's callbacks: the link runs its callback and leaves the dialog open,
 * confirm runs its callback and then closes, and reject only closes.
 */
package com.beldalin.yundaole.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import com.beldalin.e6yundriver.R

class PrivacyRevokeDialog(ctx: Context, private val onConfirmCB: Runnable, private val onClickPrivacyLinkCB: Runnable)
    : Dialog(ctx, R.style.dialogCommon) {
    init {
        setContentView(R.layout.frag_privacy_revoke_dialog)

        val label = "阅读完整版"
        val privacyTag = "《隐私政策》"
        val text = label + privacyTag
        val privacyRevokeStr = SpannableString(text);
        // The span runs from index 5 to 11, the lengths of the two strings, so only the bracketed
        // title is coloured.
        privacyRevokeStr.setSpan(
            ForegroundColorSpan(Color.parseColor("#532FE6")), label.length, text.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        val tvLink = findViewById<TextView>(R.id.tv_link)
        val tvGo = findViewById<TextView>(R.id.tv_go)
        val tvReject = findViewById<TextView>(R.id.tv_reject)

        tvLink.text = privacyRevokeStr
        tvLink.setOnClickListener {
            onClickPrivacyLinkCB.run()
        }
        tvGo.setOnClickListener {
            onConfirmCB.run()
            dismiss()
        }
        tvReject.setOnClickListener {
            dismiss()
        }
    }
}
