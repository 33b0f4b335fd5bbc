/*
 * Generic single-layout RecyclerView adapter: subclasses write only convert, while this class
 * holds the items, inflates layoutId for every row and passes each position's item to convert.
 * Replace the list with setDataList or append to it with addDataList, and each call sends the
 * matching change notice.
 */
package com.beldalin.yundaole.ui.base

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

/**
 * List类型Adapter基类
 */
abstract class BaseCommonAdapter<T>(protected val mContext: Context,    // 上下文
                                    private val layoutId: Int // item布局文件
) : RecyclerView.Adapter<BaseViewHolder>() {
    /**
     * Items are copied in from callers' lists; the lists the callers pass are not kept.
     */
    protected val dataList: MutableList<T> = ArrayList() // 列表数据源

    /**
     * 设置列表数据(首次加载或设置新数据源)
     */
    fun setDataList(dataList: List<T>) {
        this.dataList.clear()
        this.dataList.addAll(dataList)
        notifyDataSetChanged()
    }

    /**
     * 添加列表数据
     */
    fun addDataList(newDataList: List<T>) {
        val size = dataList.size
        dataList.addAll(newDataList)
        // Only the appended range is announced: with 10 existing items and 5 new ones, positions
        // 10 to 14 are notified.
        notifyItemRangeInserted(size, newDataList.size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // viewType is ignored, so every row uses layoutId.
        val view = LayoutInflater.from(mContext).inflate(layoutId, parent, false)
        return BaseViewHolder(view)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        convert(holder, dataList[position])
    }

    /**
     * 抽象方法，实现数据与view绑定
     */
    abstract fun convert(holder: BaseViewHolder, item: T)
}
