/*
 * Declares a callback that receives a clicked item's view and position.
 */
package com.beldalin.e6yundriver.etms;

import android.view.View;

public interface RecyListViewOnItemClick {
    // 自定义与Activity交互接口
    abstract void onItemClick(View view, int position); // 设计回调函数，在主界面接收触发
}
