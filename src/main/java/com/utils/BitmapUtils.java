/*
 * Measures bitmaps by copying their raw pixel bytes into heap buffers and counting bytes: the
 * share of zero bytes in one bitmap, and the share of equal bytes at the same offsets in two
 * bitmaps.
 */
package com.utils;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

public class BitmapUtils {
    /* returns the fraction of zero bytes in the bitmap's pixel data */
    static float getZeroByteRatio(final Bitmap bitmap) {
        if (bitmap == null)
            return 0;
        // The buffer size is height times the bytes in each row, which covers the whole of the
        // bitmap's pixel storage.
        final int size = bitmap.getHeight() * bitmap.getRowBytes();
        final ByteBuffer buffer = ByteBuffer.allocate(size);
        bitmap.copyPixelsToBuffer(buffer);

        byte[] bytes = buffer.array();
        int zeroCount = 0;
        for (byte aByte : bytes) {
            if (aByte == 0)
                zeroCount++;
        }
        // A bitmap with no bytes gives 0/0f, which is NaN, not zero.
        return zeroCount / (float) bytes.length;
    }

    public static float compareEquivalance(final Bitmap bitmap1, final Bitmap bitmap2) {
        // Missing bitmaps, differing dimensions or differing pixel configs give 0, the same result
        // as no byte matching.
        if (bitmap1 == null || bitmap2 == null || bitmap1.getWidth() != bitmap2.getWidth() || bitmap1.getHeight() != bitmap2.getHeight() || bitmap1.getConfig() != bitmap2.getConfig())
            return 0;
        final int size1 = bitmap1.getHeight() * bitmap1.getRowBytes();
        final ByteBuffer buffer1 = ByteBuffer.allocate(size1);
        bitmap1.copyPixelsToBuffer(buffer1);

        final int size2 = bitmap2.getHeight() * bitmap2.getRowBytes();
        final ByteBuffer buffer2 = ByteBuffer.allocate(size2);
        bitmap2.copyPixelsToBuffer(buffer2);

        byte[] bytes1 = buffer1.array();
        byte[] bytes2 = buffer2.array();
        int totalCount = 0;

        // Both arrays have the same length because width, height and config already match, so
        // indexing bytes2 by bytes1's length stays in range.
        for (int i = 0; i < bytes1.length; ++i) {
            if (bytes1[i] == bytes2[i])
                totalCount++;
        }

        // For example, 100 matching bytes out of 400 give 0.25, and identical bitmaps give 1.0.
        return totalCount / (float) bytes1.length;
    }
}
