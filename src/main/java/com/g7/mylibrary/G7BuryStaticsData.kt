package com.g7.mylibrary

/**
 * 页面埋点信息：标题与路径
 */
data class G7BuryStaticsData(
    val title: String?,
    val path: String?,
)
