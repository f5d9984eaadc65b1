/*
 * Supplies icon view geometry by reading it from a BaseViewContext, plus some corner-text and
 * offset fields of its own. An IconView asks it for sizes, margins, the text paint and the icon.
 * onAttachToView must run for a model before drawing, because it sets the icon bounds and caches
 * the icon center that is returned as the pivot. setText is left to subclasses.
 */
package com.taldario.component.icon;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

public abstract class AbsViewContext<TViewModel extends IViewModel> implements IViewContext<TViewModel> {
    private static final String TAG = "discovery.icon.context";
    /**
     * Icon center, recomputed on each onAttachToView call and kept until the next one.
     */
    public float iconPivotX;
    public float iconPivotY;
    public BaseViewContext baseViewContext;
    public int cornerTextWidth;
    public int cornerTextLeftMargin;
    public int cornerTextTopMargin;
    public TextPaint cornerTextPaint;
    public int extraWidth;
    public int lockOnExtraTextOffsetY;

    public AbsViewContext(BaseViewContext baseViewContext){
        this.baseViewContext = baseViewContext;
    }

    /**
     * Writes into the referenced BaseViewContext, so every context sharing that object sees the
     * new limit.
     */
    public void setMaxLines(int maxLines) {
        this.baseViewContext.maxLines = maxLines;
    }

    @Override
    public int getWidth(TViewModel viewModel) {
        return baseViewContext.width;
    }

    @Override
    public int getHeight(TViewModel viewModel) {
        // Only height gets the extra offset: a base height of 120 with lockOnExtraTextOffsetY 20
        // measures 140, while width stays as stored.
        return baseViewContext.height + lockOnExtraTextOffsetY;
    }

    @Override
    public int getIconLeftMargin(TViewModel viewModel) {
        return baseViewContext.iconLeftMargin;
    }

    @Override
    public int getIconTopMargin(TViewModel viewModel) {
        return baseViewContext.iconTopMargin;
    }

    @Override
    public int getIconWidth(TViewModel viewModel) {
        return baseViewContext.iconWidth;
    }

    @Override
    public int getIconHeight(TViewModel viewModel) {
        return baseViewContext.iconHeight;
    }

    @Override
    public int getTextLeftMargin(TViewModel viewModel) {
        return baseViewContext.textLeftMargin;
    }

    @Override
    public int getTextTopMargin(TViewModel viewModel) {
        return  baseViewContext.textTopMargin;
    }

    @Override
    public TextPaint getTextPaint(TViewModel viewModel) {
        return baseViewContext.textPaint;
    }

    @Override
    public int getTextWidth(TViewModel viewModel) {
        return baseViewContext.textWidth;
    }

    public int getCornerTextWidth() {
        return cornerTextWidth;
    }

    public void setCornerTextPaint(TextPaint cornerTextPaint){
        this.cornerTextPaint = cornerTextPaint;
    }

    public TextPaint getCornerTextPaint(){
        return this.cornerTextPaint;
    }

    @Override
    public int getMaxLines(TViewModel viewModel) {
        return baseViewContext.maxLines;
    }

    @Override
    public Drawable getIcon(TViewModel viewModel) {
        // The icon is read from the model on every call, so it is the same drawable whose bounds
        // onAttachToView set.
        return viewModel.getIcon();
    }

    @Override
    public void onAttachToView(Context context, TViewModel viewModel) {
        // The model icon is dereferenced without a check, so it must be non-null here. Its bounds
        // use the configured margins and size, not the drawable's intrinsic size.
        int iconLeftMargin = baseViewContext.iconLeftMargin;
        int iconTopMargin = baseViewContext.iconTopMargin;
        int iconWidth = baseViewContext.iconWidth;
        int iconHeight = baseViewContext.iconHeight;
        //Fill bounds for icon
        viewModel.getIcon().setBounds(iconLeftMargin,
                iconTopMargin,
                iconLeftMargin + iconWidth,
                iconTopMargin + iconHeight);

        Rect bounds = viewModel.getIcon().getBounds();
        // A left margin of 10 and a width of 48 give iconPivotX = 10 + 24 = 34.
        iconPivotX = bounds.left + iconWidth / 2.0f;
        iconPivotY = bounds.top + iconHeight / 2.0f;

    }

    @Override
    public Drawable getMark(TViewModel viewModel) {
        // No mark is drawn for these contexts unless a subclass overrides this.
        return null;
    }

    @Override
    public float getIconPivotX(TViewModel viewModel) {
        return iconPivotX;
    }

    @Override
    public float getIconPivotY(TViewModel viewModel) {
        return iconPivotY;
    }
}
