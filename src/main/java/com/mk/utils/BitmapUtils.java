/*
 * Encodes a bitmap as JPEG at quality 90 and hands the result out either as a stream or as its
 * byte count. Both public methods call toJpeg, so each call compresses the bitmap again, and
 * asking for the size and then the stream encodes it twice.
 */
package com.mk.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class BitmapUtils {
    private static byte[] toJpeg(final Bitmap aBitmap) {
        ByteArrayOutputStream aOut = new ByteArrayOutputStream();
        aBitmap.compress(Bitmap.CompressFormat.JPEG, 90, aOut);
        return aOut.toByteArray();
    }

    /** The bitmap as JPEG bytes. */
    public static InputStream bitmapToInputStream(final Bitmap aBitmap) {
        return new ByteArrayInputStream(toJpeg(aBitmap));
    }

    /** The length of bitmapToInputStream's bytes. */
    public static long bitmapToSize(final Bitmap aBitmap) {
        return toJpeg(aBitmap).length;
    }
}
