/*
 * Image view that draws one icon-font glyph through an IconicDrawable instead of an image.
 * Inflation reads the glyph, size, color and shadow attributes, builds the drawable and bounds it
 * to the measured view; later size changes re-bound it. Setters store color, filter and shadow in
 * fields, so a replacement drawable from setIconicChar or setIconicDrawable gets them again. Press
 * and drawable-state changes are handed to an IAnimationViewStateChanger, which can read the press
 * attention value and the center pivot.
 */
package com.taldario.component.iconic;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.support.annotation.Keep;
import android.support.annotation.StringRes;
import android.util.AttributeSet;

import com.taldario.common.view.DefaultAnimationViewStateChanger;
import com.taldario.common.view.EnhancedImageView;
import com.taldario.common.view.IAnimationView;
import com.taldario.common.view.IAnimationViewStateChanger;
import com.taldario.fw.R;

public class IconicView extends EnhancedImageView implements IAnimationView  {
    private static final String TAG = "component.iconic.view";
    private IconicDrawable iconicDrawable;

    /**
     * Opaque white is used when no iconColor attribute is given.
     */
    private int iconicColor = 0xFFFFFFFF;

    private ColorFilter colorFilter;

    private IAnimationViewStateChanger viewStateChanger;

    @Keep
    private float pressAttention;

    private int iconicShadowRadius;
    private int iconicShadowDx;
    private int iconicShadowDy;
    private int iconicShadowColor;

    public IconicView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public IconicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public IconicView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, 0);
    }

    private static final IAnimationViewStateChanger DEFAULT_ANIMATION_VIEW_STATE_CHANGER = new DefaultAnimationViewStateChanger();

    /**
     * Every constructor installs the default state changer first, so press handling is set up
     * whether or not attributes are present.
     */
    private void init(Context context, AttributeSet attrs, int defStyle) {
        setViewStateChanger(DEFAULT_ANIMATION_VIEW_STATE_CHANGER);
        // Without attributes no drawable is built, so a view made in code shows nothing until
        // setIconicDrawable or setIconicChar is called.
        if (attrs == null)
            return;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.IconicView);
        CharSequence iconChar = "";
        // 0 leaves the size to the bounds, as IconicDrawable does for any size <= 0.
        int iconSize = 0;
        final int indexCount = typedArray.getIndexCount();
        // This walks only the attributes actually set, so every field keeps its default for any
        // attribute that is absent.
        for (int i = 0; i < indexCount; i++) {
            final int attr = typedArray.getIndex(i);
            if (attr == R.styleable.IconicView_iconChar) {
                iconChar = typedArray.getText(attr);
            } else if (attr == R.styleable.IconicView_iconSize) {
                iconSize = typedArray.getDimensionPixelSize(attr, iconSize);
            } else if (attr == R.styleable.IconicView_iconColor) {
                // Only the default color of a color state list is kept, and per-state colors are
                // dropped.
                ColorStateList colorStateList = typedArray.getColorStateList(attr);
                if (colorStateList != null) {
                    iconicColor = colorStateList.getDefaultColor();
                }
            } else if (attr == R.styleable.IconicView_iconShadowColor) {
                ColorStateList colorStateList = typedArray.getColorStateList(attr);
                if (colorStateList != null) {
                    iconicShadowColor = colorStateList.getDefaultColor();
                }
            } else if (attr == R.styleable.IconicView_iconShadowDx) {
                iconicShadowDx = typedArray.getDimensionPixelSize(attr, iconicShadowDx);
            } else if (attr == R.styleable.IconicView_iconShadowDy) {
                iconicShadowDy = typedArray.getDimensionPixelSize(attr, iconicShadowDy);
            } else if (attr == R.styleable.IconicView_iconShadowRadius) {
                iconicShadowRadius = typedArray.getDimensionPixelSize(attr, iconicShadowRadius);
            }
        }
        typedArray.recycle();
        IconicDrawable iconicDrawable = new IconicDrawable(iconChar, iconicColor);
        // The size is set before the drawable has bounds, so the first rebuild triggered by
        // setBounds picks it up.
        iconicDrawable.setIconSize(iconSize);
        iconicDrawable.setPadding(getPaddingLeft());
        setIconicDrawable(iconicDrawable);
        setIconicColor(iconicColor);
        setShadowLayer(iconicShadowRadius, iconicShadowDx, iconicShadowDy, iconicShadowColor);
    }

    /**
     * The values are stored so setIconicChar can pass them to its new drawable. The integer pixel
     * values become floats in the drawable.
     */
    public void setShadowLayer(int iconicShadowRadius, int iconicShadowDx, int iconicShadowDy, int iconicShadowColor) {
        this.iconicShadowColor = iconicShadowColor;
        this.iconicShadowDx = iconicShadowDx;
        this.iconicShadowDy = iconicShadowDy;
        this.iconicShadowRadius = iconicShadowRadius;
        this.iconicDrawable.setShadowLayer(iconicShadowRadius, iconicShadowDx, iconicShadowDy, iconicShadowColor);
    }

    /**
     * Padding comes only from the left padding and applies to both axes. Bounds use the measured
     * size, which is 0 by 0 before the first measure; in that case onSizeChanged sets them later.
     */
    public void setIconicDrawable(IconicDrawable drawable) {
        this.iconicDrawable = drawable;
        if (this.iconicDrawable != null) {
            this.iconicDrawable.setPadding(getPaddingLeft());
            if (!isInEditMode()) {
                this.iconicDrawable.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
            }
        }
        // This carries a stored color filter over to the new drawable.
        onDrawableChanged();
        invalidate();
    }

    private void onDrawableChanged() {
        if (colorFilter != null && this.iconicDrawable != null) {
            this.iconicDrawable.setColorFilter(colorFilter);
        }
    }

    public void setIconicChar(@StringRes int iconicId){
        // The new drawable has no shadow, so the stored one is applied right after it.
        setIconicDrawable(new IconicDrawable(getResources().getString(iconicId),iconicColor));
        setShadowLayer(iconicShadowRadius, iconicShadowDx, iconicShadowDy, iconicShadowColor);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!isInEditMode() && iconicDrawable != null) {
            iconicDrawable.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is not called, so only the icon is drawn, and nothing is drawn in edit
        // mode.
        if (!isInEditMode() && iconicDrawable != null) {
            this.iconicDrawable.draw(canvas);
        }
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        super.setColorFilter(cf);
        // The filter is kept so a drawable set later also gets it through onDrawableChanged. Null
        // clears the current drawable's filter.
        this.colorFilter = cf;
        if (iconicDrawable != null) {
            if (cf != null)
                iconicDrawable.setColorFilter(cf);
            else
                iconicDrawable.clearColorFilter();
        }
    }

    public void setIconicColor(int color) {
        this.iconicColor = color;
        if (iconicDrawable != null)
            iconicDrawable.setColor(iconicColor);
    }

    @Keep
    @Override
    public float getPressAttention() {
        return pressAttention;
    }

    @Keep
    @Override
    public void setPressAttention(float currentAttention) {
        pressAttention = currentAttention;
        this.invalidate();
    }


    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (viewStateChanger != null) {
            viewStateChanger.onDrawableStateChange(this);
        }
    }

    @Override
    public boolean performLongClick() {
        if (viewStateChanger != null) {
            // A running state animation is stopped before the long click is handled.
            viewStateChanger.cancelCurrentStateAnimation(this);
        }
        return super.performLongClick();
    }

    public void setViewStateChanger(final IAnimationViewStateChanger viewStateChanger) {
        this.viewStateChanger = viewStateChanger;
    }

    @Override
    public float getPressPivotX() {
        // This is half the measured size, e.g. a view 48 px wide gives a pivot of 24.
        return this.getMeasuredWidth() / 2f;
    }

    @Override
    public float getPressPivotY() {
        return this.getMeasuredHeight() / 2f;
    }
}
