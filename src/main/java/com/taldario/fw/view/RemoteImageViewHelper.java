/*
 * Picks the drawable a remote image view shows from a load result's flags. With flag 1 the bitmap
 * is shown: directly if flag 8 is also set, otherwise cross-faded in from requestFailedDrawable
 * over 150 ms. Without flag 1, flag 4 or flag 2 shows requestFailedDrawable. If no flag applies,
 * the view's current drawable is left in place.
 */
package com.taldario.fw.view;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;

import com.android.volley.EnhancedImageLoader.ImageContainer;
import com.taldario.fw.utils.FlagUtils;
import com.taldario.fw.view.api.IRemoteImageView;

public final class RemoteImageViewHelper {

	public static final int CONFIG_DEFAULT_TRANSITION_TIME = 150;

	public static <TRemoteImageView extends View & IRemoteImageView> void updateRemoteImage(
			TRemoteImageView imageView, ImageContainer container,
			String requestUrl, Bitmap imageBitmap,
			Drawable requestFailedDrawable, int flags) {
		Drawable resultDrawable = null;
		
		// Flag 1 is tested first, so a result that also carries flag 4 or 2 still shows the
		// bitmap.
		if (FlagUtils.isFlagEnabled(flags, 1)) {
			if (FlagUtils.isFlagEnabled(flags, 8)) {
				resultDrawable = new BitmapDrawable(imageView.getResources(), imageBitmap);
			} else {
				TransitionDrawable imageTransition = new TransitionDrawable(new Drawable[] {
						requestFailedDrawable, new BitmapDrawable(imageView.getResources(), imageBitmap)});
	            // Cross-fade makes the first layer fade out as the bitmap fades in, instead of
	            // staying visible beneath it.
	            imageTransition.setCrossFadeEnabled(true);
	            imageTransition.startTransition(CONFIG_DEFAULT_TRANSITION_TIME);
	            resultDrawable = imageTransition;
			}
			
		}
		else if (FlagUtils.isFlagEnabled(flags, 4)) {
			resultDrawable = requestFailedDrawable;
		} else if (FlagUtils.isFlagEnabled(flags, 2)) {
			resultDrawable = requestFailedDrawable;
		}
		
		// A null result, including a null requestFailedDrawable under flag 4 or 2, keeps whatever
		// the view already shows.
		if (resultDrawable != null) {
			imageView.setImageDrawable(resultDrawable);
		}
		
	}

}
