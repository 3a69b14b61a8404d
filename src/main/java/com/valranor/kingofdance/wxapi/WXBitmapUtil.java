/*
 * Turns a bitmap into PNG bytes for a WeChat thumbnail, optionally recycling the bitmap once it is
 * encoded.
 */
package com.valranor.kingofdance.wxapi;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WXBitmapUtil {

    /** 微信缩略图：PNG字节 */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            // Recycled only after compress has read the pixels; with needRecycle true the caller
            // must not use bmp afterwards.
            bmp.recycle();
        }
        return output.toByteArray();
    }
}
