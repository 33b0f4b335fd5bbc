package com.beldalin.yundaole.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import com.beldalin.e6yundriver.etms.util.InfoHelper;
import com.beldalin.yundaole.core.YunDaoleApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 拍照上传用的图片工具：照片的存放路径和文件名，按拍摄方向摆正，算解码采样率，按尺寸和质量压缩。
 */
public class E6ImageUtil {

    private static final String TAG = "E6ImageUtil";
    /**
     * 按质量压缩时的目标大小（字节）
     */
    private static final int MAX_UPLOAD_BYTES = 200 * 1024;

    /**
     * 应用自己的图片目录，以分隔符结尾
     */
    public static String getImagePath() {
        return InfoHelper.getImagePath(YunDaoleApplication.getInstance());
    }

    /**
     * 按当前时间生成的 .jpg 文件名
     */
    public static String getImageFileName() {
        return InfoHelper.getFileName() + ".jpg";
    }

    /**
     * 交给相机写入的 Uri
     */
    public static Uri getImageFileUri(String path) {
        return InfoHelper.getImageFileUri(YunDaoleApplication.getInstance(), path);
    }

    /**
     * 相机把方向只记在 EXIF 里时，把图片转正后写回原文件，之后的解码和上传都是正的。
     */
    public static void processPhoto(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            int degree;
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    return;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap == null) {
                return;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            FileOutputStream out = new FileOutputStream(path);
            rotated.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (Exception | OutOfMemoryError e) {
            E6Log.printw(TAG, "processPhoto: " + e);
        }
    }

    /**
     * 解码采样率：短边不小于 minSideLength（-1 为不限），像素数不超过 maxNumOfPixels（-1 为不限）。
     * 不超过 8 时取 2 的幂，更大时取 8 的倍数。
     */
    public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;
        int lower = maxNumOfPixels == -1 ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        int upper = minSideLength == -1 ? 128 : (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
        int initial;
        if (upper < lower) {
            initial = lower;
        } else if (maxNumOfPixels == -1 && minSideLength == -1) {
            initial = 1;
        } else if (minSideLength == -1) {
            initial = lower;
        } else {
            initial = upper;
        }
        if (initial <= 8) {
            int size = 1;
            while (size < initial) {
                size <<= 1;
            }
            return size;
        }
        return (initial + 7) / 8 * 8;
    }

    /**
     * 按尺寸压缩：解码成不超过 width x height 的图片（采样率取整数，比例不变）
     */
    public static Bitmap compressImageBySize(String path, float width, float height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        if (options.outWidth > width || options.outHeight > height) {
            int ratio = (int) Math.ceil(Math.max(options.outWidth / width, options.outHeight / height));
            while (sample < ratio) {
                sample <<= 1;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = Math.max(sample, 1);
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 按质量压缩成 JPEG，质量从 100 逐次降 10，直到不超过目标大小（最低 10），返回压缩后的数据流
     */
    public static InputStream compressImageByQualityReturnIs(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (bitmap == null) {
            return new ByteArrayInputStream(out.toByteArray());
        }
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > MAX_UPLOAD_BYTES && quality > 10) {
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return new ByteArrayInputStream(out.toByteArray());
    }
}
