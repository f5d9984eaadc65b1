/*
 * Page transformer that leaves every page untouched, so pages scroll with no effect.
 */
package com.taldario.common.view;

import android.view.View;

/**
 * 没有渐变动画
 */
public class DummyPageTransformer extends BasePageTransformer {
    @Override
    public void transformPage(View view, float position) {

    }
}
