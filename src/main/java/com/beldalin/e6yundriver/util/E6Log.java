package com.beldalin.e6yundriver.util;

/**
 * 日志：与 com.beldalin.yundaole.utils.E6Log 是同一个类型，静态方法由它提供。
 */
public class E6Log extends com.beldalin.yundaole.utils.E6Log {
}
