package com.beldalin.e6yundriver.bluetooth;

/**
 * 蓝牙连接的共享状态：本机作为客户端还是服务端、连接是否已打开、要连接的设备地址。
 * 选设备页写入，打印页读取。
 */
public class BluetoothState {

    public enum ServerOrCilent {
        NONE, SERVICE, CILENT
    }

    public static ServerOrCilent serviceOrCilent = ServerOrCilent.NONE;
    public static boolean isOpen = false;
    /** 未选设备时为字符串 "null" */
    public static String BlueToothAddress = "null";
}
