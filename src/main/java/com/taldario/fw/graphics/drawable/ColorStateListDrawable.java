/*
 * Builds a StateListDrawable from three solid colours, one each for selected, pressed and the
 * default state. The two-argument constructor reuses the selected colour for pressed.
 */
package com.taldario.fw.graphics.drawable;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Displays a specific color for the selected, pressed and normal state.
 */
public class ColorStateListDrawable extends StateListDrawable {

    public ColorStateListDrawable(int normalColor, int selectedColor) {
        this(normalColor, selectedColor, selectedColor);
    }

    public ColorStateListDrawable(int normalColor, int pressedColor, int selectedColor) {
        addState(new int[]{android.R.attr.state_selected},
                new ColorDrawable(selectedColor));
        addState(new int[]{android.R.attr.state_pressed},
                new ColorDrawable(pressedColor));
        // The empty state set matches any state, so it is added last as the default; a view both
        // selected and pressed shows selectedColor because that entry comes first.
        addState(new int[]{},
                new ColorDrawable(normalColor));
    }

    @Override
    public boolean isStateful() {
        return true;
    }
}
