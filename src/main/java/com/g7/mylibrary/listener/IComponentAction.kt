package com.g7.mylibrary.listener

/**
 * 组件销毁动作
 */
interface IComponentAction {
    fun startDestroy()
}
