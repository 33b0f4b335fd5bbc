package com.beldalin.e6yundriver.blelock.bean;

/**
 * 写给锁的一个分片：最多 16 字节的指令数据，以及整条指令的字节数（写在分片的最后两个字节里，
 * 锁据此知道一共有几片）。
 */
public class DataPacket {

    private final byte[] data;
    private final int total;

    public DataPacket(byte[] data, int total) {
        this.data = data;
        this.total = total;
    }

    public byte[] getData() {
        return data;
    }

    public int getTotal() {
        return total;
    }
}
