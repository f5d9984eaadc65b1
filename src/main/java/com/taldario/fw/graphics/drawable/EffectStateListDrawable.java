/*
 * Tints one drawable by multiplying it with a colour chosen from the pressed and selected states.
 * The same drawable is registered for the selected, pressed and default states, so only the color
 * filter changes the look. onStateChange chooses the colour and sets a MULTIPLY filter before
 * passing the state on. The colours come either directly from the constructor or from a
 * ColorStateList, through updateColorStateList.
 */
package com.taldario.fw.graphics.drawable;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class EffectStateListDrawable extends StateListDrawable {
    private int normalColor;
    private int pressedColor;
    private int selectedColor;

    public EffectStateListDrawable(Drawable drawable, int normalColor, int selectedColor) {
        this(drawable, normalColor, selectedColor, selectedColor);
    }

    public EffectStateListDrawable(Drawable drawable, int normalColor, int pressedColor, int selectedColor) {

        this.normalColor = normalColor;
        this.pressedColor = pressedColor;
        this.selectedColor = selectedColor;
        // All three entries share the same drawable instance; they exist so the state list reports
        // a match for each state.
        addState(new int[]{android.R.attr.state_selected}, drawable);
        addState(new int[]{android.R.attr.state_pressed}, drawable);
        addState(new int[]{}, drawable);
    }

    public EffectStateListDrawable(Drawable drawable, ColorStateList colorStateList) {
        int[] sSelected = new int[]{android.R.attr.state_selected};
        int[] sPressed = new int[]{android.R.attr.state_pressed};
        int[] sNormal = new int[]{};
        // Fills the three colour fields before the states are added; the colours are applied at
        // the first onStateChange.
        updateColorStateList(colorStateList);
        addState(sSelected, drawable);
        addState(sPressed, drawable);
        addState(sNormal, drawable);
    }

    @Override
    protected boolean onStateChange(int[] stateSet) {
        boolean pressed = false;
        boolean selected = false;

        // Pressed wins over selected here. When both are set, pressedColor is applied, even though
        // the selected entry was added first.
        for (int state : stateSet) {
            if (state == android.R.attr.state_pressed) {
                pressed = true;
            } else if (state == android.R.attr.state_selected) {
                selected = true;
            }
        }
        if (pressed) {
            super.setColorFilter(pressedColor, PorterDuff.Mode.MULTIPLY);
        } else if(selected) {
            super.setColorFilter(selectedColor, PorterDuff.Mode.MULTIPLY);
        } else {
            super.setColorFilter(normalColor, PorterDuff.Mode.MULTIPLY);
        }

        return super.onStateChange(stateSet);
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    /**
     * Reuses an existing EffectStateListDrawable in place, so every holder of that instance sees
     * the new colours; any other drawable is wrapped in a new one.
     */
    public static EffectStateListDrawable createFromDrawable(Drawable icon, ColorStateList colorStateList) {
        if (icon instanceof EffectStateListDrawable) {
            EffectStateListDrawable drawable = (EffectStateListDrawable) icon;
            drawable.updateColorStateList(colorStateList);
            return drawable;
        } else {
            return new EffectStateListDrawable(icon, colorStateList);
        }
    }

    public void updateColorStateList(ColorStateList colorStateList) {
        int[] sSelected = new int[]{android.R.attr.state_selected};
        int[] sPressed = new int[]{android.R.attr.state_pressed};
        int[] sNormal = new int[]{};
        // The -1 default is opaque white, which under MULTIPLY leaves the drawable unchanged. New
        // colours are applied at the next onStateChange, not when this method returns.
        normalColor = colorStateList.getColorForState(sNormal, -1);
        pressedColor = colorStateList.getColorForState(sPressed, -1);
        selectedColor = colorStateList.getColorForState(sSelected, -1);
    }

}
