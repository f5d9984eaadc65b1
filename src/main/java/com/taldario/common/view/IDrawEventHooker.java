/*
 * Called with a view and its canvas after drawing; it can be enabled or disabled.
 */
package com.taldario.common.view;

import android.graphics.Canvas;
import android.view.View;

public interface IDrawEventHooker {
    void onPostDispatchDraw(View view, Canvas canvas);
    void setEnabled(boolean enabled);
}
