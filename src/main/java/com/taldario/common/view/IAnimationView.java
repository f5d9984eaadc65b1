/*
 * Views whose press scale is animated; PROPERTY_PRESS_ATTENTION names the property behind
 * getPressAttention and setPressAttention.
 */
package com.taldario.common.view;

public interface IAnimationView {
    String PROPERTY_PRESS_ATTENTION = "pressAttention";

    float getPressAttention();

    void setPressAttention(float currentAttention);

    float getPressPivotX();

    float getPressPivotY();

    boolean isPressed();
}
