/*
 * Declares eight constants used as event tags; the code gives them no fields or behaviour, only
 * names.
 */
package com.beldalin.e6yundriver.bean;

public enum E6EventType {
    DYNAMIC_HAS_UNREAD,
    NEWORDER_TO_EXCUTE,

    /**
     * 发送主界面打开动态的界面
     */
    MAIN_TO_TRENDS,

    /**
     * 发送主界面打开事物通知动态的界面
     */
    MAIN_TO_ETMSTRENDS,
    NEWORDER_TO_ETMSEXCUTE,
    /**
     * 任务发送成功
     */
    NEWORDER_HAS_SEND,

    /**
     * 事务通知上传失败
     */
    UPLOAD_FAIL,
    /**
     * 事务通知上传成功
     */
    UPLOAD_SUCCESS
}
