/*
 * Declares how a view receives image results from EnhancedImageLoader, together with default and
 * error images, and how it cancels or resumes loading.
 */
package com.taldario.fw.view.api;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.android.volley.EnhancedImageLoader;

public interface IRemoteImageView {
    /**
     * Each flag is a separate bit, so states combine with bitwise OR; for example, FLAG_SUCCEED |
     * FLAG_IMMEDIATE is 9.
     */
    public static final int FLAG_SUCCEED = 0x1;
    public static final int FLAG_FAILED = 0x1 << 1;
    public static final int FLAG_INPROGRESS = 0x1 << 2;
    public static final int FLAG_IMMEDIATE = 0x1 << 3;
    
    void updateRemoteImage(EnhancedImageLoader.ImageContainer imageContainer, String requestUrl, Bitmap defaultBitmap,
            Drawable errorDrawable, int flags);

    void setImageDrawable(Drawable drawable);

    void cancelImageLoading();

    void resumeImageLoading();
}
