package com.beldalin.e6yundriver.util;

/**
 * 请求参数的 3DES 加密：与 com.android.util.DES3 是同一个类型（同一密钥），后台用它解密。
 */
public class DES3 extends com.android.util.DES3 {
}
