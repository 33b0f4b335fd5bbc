package com.beldalin.e6yundriver.bean;

/**
 * 地图上显示的一个位置点：与 etms.bean.ETMSPositionBean 是同一个类型，
 * 以便列表直接传给地图页。
 */
public class ETMSPositionBean extends com.beldalin.e6yundriver.etms.bean.ETMSPositionBean {
}
