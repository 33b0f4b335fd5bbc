package com.beldalin.e6yundriver.application;

/**
 * 常量设置类
 */
public class Constant {

	/** 运单状态：空 */
	public static final int WAYBILL_STATUS_NONE = 1;
	/** 运单状态：正常 */
	public static final int WAYBILL_STATUS_NORMAL = 2;
	/** 运单状态：异常 */
	public static final int WAYBILL_STATUS_EXCEPTION = 3;

	/** 流程类型：接货 */
	public static final int WAYBILL_RECIVE_GOODS = 1;
	/** 流程类型：中转 */
	public static final int WAYBILL_TRANSFER = 2;
	/** 流程类型：送货 */
	public static final int WAYBILL_DELIVERY = 3;
	/** 流程类型：承运 */
	public static final int WAYBILL_CARLOAD = 4;

	/** 微信开放平台 AppID（分享用） */
	public static final String WXID = "YOUR_WX_APP_ID";

}
