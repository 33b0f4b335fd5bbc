package com.beldalin.e6yundriver.bluetooth;

import android.os.Handler;
import android.os.Message;

import java.io.IOException;

/**
 * 蓝牙打印机的连接和打印。蓝牙和打印机是设备，这里是一个简单的替身：
 * 只有一台替身打印机（PRINTER_NAME / PRINTER_ADDRESS），连接它立即成功；
 * 打印的文字通过 SetHandler 给的 Handler 以 what = 1 发回界面显示；打印格式设置不改变什么；
 * 不能作为服务端等待别的设备连接。
 */
public class BluetoothManager {

    public static final String PRINTER_NAME = "蓝牙打印机";
    public static final String PRINTER_ADDRESS = "00:00:00:00:00:01";

    private Handler mHandler;
    private String mServerAddress;
    private boolean mConnected = false;

    public void SetHandler(Handler handler) {
        mHandler = handler;
    }

    public void setServerAddress(String address) {
        mServerAddress = address;
    }

    /**
     * 作为客户端连接 setServerAddress 给定的设备
     */
    public void ConnectServer() throws IOException {
        if (!PRINTER_ADDRESS.equals(mServerAddress)) {
            throw new IOException("找不到蓝牙设备：" + mServerAddress);
        }
        mConnected = true;
    }

    /**
     * 把一段文字送到打印机
     */
    public void PrintData(String data) throws IOException {
        if (!mConnected) {
            throw new IOException("蓝牙未连接");
        }
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage(1, data);
            mHandler.sendMessage(msg);
        }
    }

    public void shutdownClient() {
        mConnected = false;
    }

    public void ListenAsServer() throws IOException {
        throw new IOException("不支持作为服务端");
    }

    public void Accept() throws IOException {
        throw new IOException("不支持作为服务端");
    }

    public void StartReceive() throws IOException {
        throw new IOException("不支持作为服务端");
    }

    public void shutdownServer() throws IOException {
    }

    public void SetPrintModel(int model, int size) throws IOException {
    }

    public void SetPrintRotate(int rotate) throws IOException {
    }

    public void SetWhiteModel(int model) throws IOException {
    }
}
