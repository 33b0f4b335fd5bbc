package com.beldalin.e6yundriver.blelock.config;

/**
 * 闭锁的参数。BluetoothLeService 在 onCreate 时建出一份；服务里还没有读取它的地方，所以它没有成员。
 */
public class LockConfig {
}
