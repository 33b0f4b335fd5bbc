/*
 * XORs every byte of an array into a starting value to form a one-byte check value. Seed 0x00 over
 * {0x01, 0x03} gives 0x02, and an empty array returns the seed.
 */
package com.beldalin.yundaole.utils;

public class SerialVerifyUtils {
    /**
     * 异或校验：以verifyValue为初值，依次与数组中每个字节异或
     */
    public static byte getXORValue(byte verifyValue, byte[] dataBiteArr)
    {
        for (int j = 0; j < dataBiteArr.length; j++)
        {
            verifyValue ^= dataBiteArr[j];
        }
        return verifyValue;
    }
}
