package com.renvavan.theme.ad.widget;

import android.content.Context;

import com.renvavan.theme.woodenbox.R;
import com.taldario.fw.graphics.drawable.DefaultBackgroundDrawable;

/**
 * The ad image's placeholder while it loads: the loading mark on grey.
 */
public class AdLoadingDrawable extends DefaultBackgroundDrawable {

    public AdLoadingDrawable(Context context) {
        super(context.getResources().getDrawable(R.drawable.pdk_ad_loading), 0xFFE0E0E0);
    }
}
