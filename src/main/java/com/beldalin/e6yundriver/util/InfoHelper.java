package com.beldalin.e6yundriver.util;

/**
 * 拍照文件的命名和目录：与 com.beldalin.e6yundriver.etms.util.InfoHelper 是同一个类型，静态方法由它提供。
 */
public class InfoHelper extends com.beldalin.e6yundriver.etms.util.InfoHelper {
}
