/*
 * Row holder for BaseCommonAdapter that looks up child views by id on every call, with no caching,
 * and sets TextView text in a chainable way.
 */
package com.beldalin.yundaole.ui.base

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

/**
 * ViewHolder基类
 */
class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * 获取内部view
     */
    fun <T : View> getView(viewId: Int): T {
        return itemView.findViewById<T>(viewId)
    }

    /**
     * 设置TextView
     */
    fun setText(id: Int, content: String): BaseViewHolder {
        val textView = getView<TextView>(id)
        textView.text = content
        return this
    }
}
