/*
 * Static helpers for a 16-byte packet scheme, for byte, bit and hex conversions, and for Android
 * status checks. The only state they share is the log tag. getPackagesFromString cuts a string
 * into zero-padded 16-byte packages. The two combine methods join such a list back into one array
 * of package count times 16 bytes. The remaining methods convert bytes to bits, nibbles and hex
 * characters, or report network, location and foreground state.
 */
package com.beldalin.yundaole.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.BDLocation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TsUtils {
    public static final String TAG = "TsUtils";
    public static byte getXORFormBytes(byte[] data) {
        String str = new String(data);
        // Parses the bytes as hex text and keeps the low 8 bits, so "1F" gives 31 and "1FF" (511)
        // gives (byte) 0xFF, that is -1. Integer.valueOf throws NumberFormatException on non-hex
        // text.
        byte length = Integer.valueOf(str, 16).byteValue();
        return length;

    }

    /**
     * 将两个字节的byte数组转换为一个int值， 高位字节在前
     *
     * @param data
     * @return
     */
    public static int bytesOfTwoToInt(byte[] data) {
        // Only the first two elements are read. The masks keep the result in 0..65535 even for
        // negative bytes, so {0x12, 0x34} gives 0x1234, which is 4660.
        return (data[1] & 0xFF) | ((data[0] << 8) & 0xFF00);
    }

    /**
     * 将消息内容包合并成完整的byte序列
     *
     * @param list
     * @return
     */
    public static byte[] combineBytesOfPackage(ArrayList<byte[]> list) {
        // Each package must hold at least 16 bytes, and any bytes past 16 are dropped. An empty
        // list yields an empty array.
        byte[] values = new byte[list.size() * 16];
        for (int i = 0; i < list.size(); i++) {
            for (int j = 0; j < 16; j++) {
                values[i * 16 + j] = list.get(i)[j];
            }
        }

        return values;
    }

    public static byte[] combineBytesOfPackageInArrays(ArrayList<byte[]> list) {
        List chunks = null;
        // Arrays.asList on a byte[] yields a one-element list holding that array, so chunks gets
        // one 16-byte copy per package and the result matches combineBytesOfPackage. Unlike that
        // method, an empty list throws here at get(0).
        chunks = new ArrayList<byte[]>((Arrays.asList(Arrays
                .copyOfRange(list.get(0), 0, 16))));
        for (int i = 1; i < list.size(); i++) {
            chunks.addAll(Arrays.asList(Arrays.copyOfRange(list.get(i), 0, 16)));
        }
        byte[] values = new byte[chunks.size() * 16];
        for (int i = 0; i < chunks.size(); i++) {
            System.arraycopy((byte[]) chunks.get(i), 0, values, i * 16, 16);
        }
        return values;
    }

    /**
     * 打印 byte数组的 16 进制格式
     *
     * @param str
     * @param data
     */
    public static void printBytesWithHex(String str, byte[] data) {
        // str is used as the log tag, and null or empty data logs nothing.
        if (data != null && data.length > 0) {
            StringBuilder b = new StringBuilder(data.length);
            for (byte byteChar : data) {
                // %02X on a Byte prints its unsigned value, so {0x0A, -1} logs "0A FF ".
                b.append(String.format("%02X ", byteChar));
            }
            Log.d(str, "byte hex:" + b.toString());

        }
    }

    public static ArrayList<byte[]> getPackagesFromString(String command) {
        ArrayList<byte[]> list = new ArrayList<byte[]>();
        // Makes one package more than the count of full chunks. 20 characters give two packages
        // (16, then 4 padded with zeros), while 32 characters give three, the last all zeros
        // because the tail substring is empty.
        int size = command.length() / 16 + 1;
        for (int i = 0; i < size; i++) {
            byte[] packages = new byte[16];
            if (command.length() >= ((i + 1) * 16)) {
                Log.d(TAG, command.substring(i * 16, i * 16 + 16));
                packages = command.substring(i * 16, i * 16 + 16)
                        .getBytes();
            } else {
                Log.d(TAG, command.substring(i * 16, command.length()));
                final byte[] string = command.substring(i * 16,
                        command.length()).getBytes();
                // 最后一包不足16字节时补0
                for (int j = 0; j < 16; j++) {
                    if (j < string.length) {
                        packages[j] = string[j];
                    } else {
                        packages[j] = (byte) 0;
                    }
                }
            }
            list.add(packages);
        }

        return list;
    }

    public static byte[] byteToBytes(byte b) {
        byte[] b2 = new byte[8];
        // Widening sign-extends the byte, but only the low 8 bits are read. So 0x05 gives
        // {0,0,0,0,0,1,0,1}, most significant bit first.
        int temp = b;
        for (int i = 7; i >= 0; i--) {
            b2[i] = (byte) (temp & 1);
            temp >>= 1;
        }
        return b2;
    }

    public static String byteToChars(byte b) {
        StringBuffer sb = new StringBuffer();
        sb.append((b >> 7) & 0x1);
        sb.append((b >> 6) & 0x1);
        sb.append((b >> 5) & 0x1);
        sb.append((b >> 4) & 0x1);
        sb.append((b >> 3) & 0x1);
        sb.append((b >> 2) & 0x1);
        sb.append((b >> 1) & 0x1);
        sb.append((b >> 0) & 0x1);
        // Splits the byte into its high and low nibbles and returns them as chars with code points
        // 0..15, not digit characters. 0x3A gives chars 3 and 10, which charToHex turns into '3'
        // and 'A'.
        int t1 = Integer.parseInt(sb.substring(0, 4), 2);
        int t2 = Integer.parseInt(sb.substring(4, 8), 2);
        StringBuffer sb1 = new StringBuffer();
        sb1.append((char) t1);
        sb1.append((char) t2);
        return sb1.toString();
    }

    // 判读当前网络是否正常
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null)
            return false;
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // Counts as connected only when an active network exists and reports itself available.
        return (netInfo != null && netInfo.isAvailable()) ? true : false;
    }

    public static boolean isLocationSuccess(BDLocation bdLocation) {
        if (bdLocation != null) {
            // GPS, offline and network fixes count as success. Any other location type, or a null
            // location, counts as failure.
            return bdLocation.getLocType() == BDLocation.TypeGpsLocation
                    || bdLocation.getLocType() == BDLocation.TypeOffLineLocation
                    || bdLocation.getLocType() == BDLocation.TypeNetWorkLocation;
        }
        return false;
    }

    // 判断预设界面是否在最前端
    public static boolean isForeground(Context context, String className) {
        if (context == null || TextUtils.isEmpty(className))
            return false;
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Compares className with the full class name of the top activity of the most recent task.
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if (list != null && list.size() > 0) {
            ComponentName cpn = list.get(0).topActivity;
            if (className.equals(cpn.getClassName()))
                return true;
        }
        return false;
    }

    public static char charToHex(char c) {
        int hex = 0xff;
        // Maps values 0..15 to '0'..'9' and 'A'..'F'. Any other input returns char 0xFF.
        if (c >= 0 && c <= 9) {
            hex = (byte) (c + '0');
        } else if (c >= 10 && c <= 15) {
            hex = (byte) (c + 'A' - 10);
        }
        return (char) hex;
    }

    public static char hexToChar(char hex) {
        int c = 0xff;
        // Works as the inverse of charToHex and also accepts lowercase, so 'b' gives 11. Any
        // non-hex character returns char 0xFF.
        if (hex >= '0' && hex <= '9') {
            c = (byte) (hex - '0');
        } else if (hex >= 'A' && hex <= 'F') {
            c = (byte) (hex - 'A' + 10);
        } else if (hex >= 'a' && hex <= 'f') {
            c = (byte) (hex - 'a' + 10);
        }
        return (char) c;
    }
}
