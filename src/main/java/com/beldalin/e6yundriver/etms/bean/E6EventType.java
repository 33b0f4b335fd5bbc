package com.beldalin.e6yundriver.etms.bean;

/**
 * MAIN_TO_TRENDS and MAIN_TO_ETMSTRENDS share one description; only their names tell them apart.
 */
public enum E6EventType {
	/**运单动态中有未读信息*/
	DYNAMIC_HAS_UNREAD,
	/**正在处理的预约单*/
	NEWORDER_TO_EXCUTE,
	/**运单动态通知10已发货弹框**/
	MAIN_TO_TRENDS,
	/**运单动态通知10已发货弹框**/
	MAIN_TO_ETMSTRENDS,

	NEWORDER_TO_ETMSEXCUTE,
	/**预约单关闭后更新预约单列表**/
	NEWORDER_HAS_SEND,
	/**上传失败**/
	UPLOAD_FAIL,
	UPLOAD_SUCCESS,
	/**显示我的消息红点*/
	UNREAD_MYCENTER_COMPANY,
	/**关闭整张电子回单页面*/
	CLOSE_ZH_PAGE,
	/**改变短期送页面状态*/
	CHANGE_DQS,
	/**改变点对点回单列表状态*/
	CHANGE_DHD,
}
