/*
 * Derives new bitmaps from an existing one: a vertical mirror image and a copy at half width and
 * height. Each method falls back to returning its input when anything throws.
 */
package org.welberia.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

public class ImageBitmapUtils {

    public static Bitmap createReflectedImages(Bitmap bitmap) {
        Bitmap outBitmap = bitmap;
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            Matrix matrix = new Matrix();
            // A y scale of -1 flips the image top to bottom while keeping its size.
            matrix.setScale(1, -1);//实现出倒影效果
            outBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
        } catch (Throwable t) {

        }
        return outBitmap;
    }


    public static Bitmap createHalfImages(Bitmap originalBitmap) {
        Bitmap outBitmap = originalBitmap;
        try {
            // Integer division drops odd pixels, for example 301×201 becomes 150×100; a side of 1
            // gives 0, createBitmap throws, and the original is returned.
            int width = originalBitmap.getWidth() / 2;
            int height = originalBitmap.getHeight() / 2;
            Bitmap bitmapHalfBanner = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmapHalfBanner);
            Rect rect = new Rect();
            rect.top = 0;
            rect.left = 0;
            rect.bottom = height;
            rect.right = width;
            // A null source rect draws the whole bitmap, scaled down into the half-size rect.
            canvas.drawBitmap(originalBitmap, null, rect, new Paint());
            outBitmap = bitmapHalfBanner;
        } catch (Throwable t) {

        }
        return outBitmap;
    }
}
