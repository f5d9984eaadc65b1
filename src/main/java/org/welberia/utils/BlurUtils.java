/*
 * Produces blurred bitmaps for backgrounds. createBlurBitmap can first shrink the input onto a new
 * ARGB_8888 bitmap with filtering, then hands it to blurByFastBlur. That method runs a stack blur
 * on the given bitmap and can darken it with a translucent layer. Errors are swallowed, so callers
 * must handle a null or unblurred result.
 */
package org.welberia.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

public class BlurUtils {
    private static final String TAG = "BlurUtils";
    private static final boolean DEBUG = false;


    public static Bitmap createBlurBitmap(Context cnt, Bitmap inputBM, int scaleRatio, int radius, boolean grayForeground) {
        Bitmap res = null;
        try {
            if (inputBM != null && !inputBM.isRecycled()) {
                Bitmap scaledSrcBM = inputBM;
                // Shrinking divides both sides by the ratio, for example 400×200 with ratio 4
                // becomes 100×50; a ratio of 1 or less passes the caller's own bitmap on.
                if (scaleRatio > 1) {
                    scaledSrcBM = Bitmap.createBitmap(inputBM.getWidth() / scaleRatio, inputBM.getHeight() / scaleRatio, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(scaledSrcBM);
                    Paint paint = new Paint();
                    paint.setFlags(Paint.FILTER_BITMAP_FLAG);
                    Rect src = new Rect(0, 0, inputBM.getWidth(), inputBM.getHeight());
                    Rect dst = new Rect(0, 0, scaledSrcBM.getWidth(), scaledSrcBM.getHeight());
                    canvas.drawBitmap(inputBM, src, dst, paint);
                }

                res = blurByFastBlur(cnt, scaledSrcBM, radius, grayForeground);
            }
        } catch (Exception e) {
        }
        // Null when the input is null or recycled, or when scaling throws.
        return res;
    }

    public static Bitmap blurByFastBlur(Context cnt, Bitmap sourceBM, int radius, boolean addForegoundGray) {
        try {
            int rs = radius;
            if (rs <= 0) {
                // A radius of zero or less falls back to 5.
                rs = 5;
            }

            Images.doStackBlur(sourceBM, rs);
            if (addForegoundGray) {
                Canvas dstCanvas = new Canvas(sourceBM);
                dstCanvas.drawColor(Color.parseColor("#2f000000"));
            }

        } catch (Exception ex) {
        }
        // Returns the same bitmap object it was given, so any change is made on that object.
        return sourceBM;
    }
}
