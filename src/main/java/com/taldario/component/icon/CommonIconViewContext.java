/*
 * Geometry provider for CommonIconModel that reads shared sizes from a BaseViewContext and adds
 * its own mark rectangle and icon pivot. onAttachToView places the icon and the mark from these
 * numbers and caches the icon center. setText passes this context to ViewContextHelper, which
 * reads its paint, widths and line limit to build the model's text layout. Unlike AbsViewContext,
 * it tolerates a missing icon or mark and adds no extra height.
 */
package com.taldario.component.icon;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

public class CommonIconViewContext implements IViewContext<CommonIconModel> {
    protected BaseViewContext baseViewContext;
    public CharSequence text;
    /**
     * Mark rectangle in view coordinates, set directly by callers and applied only when
     * onAttachToView runs, so later changes need another attach.
     */
    public int markIconLeftMargin;
    public int markIconTopMargin;
    public int markIconWidth;
    public int markIconHeight;
    public float iconPivotX;
    public float iconPivotY;
    public CommonIconViewContext(BaseViewContext baseViewContext){
        this.baseViewContext = baseViewContext;
    }
    public CharSequence getText() {
        return text;
    }

    /**
     * Changes the shared BaseViewContext, so every context holding it sees the new limit; only
     * layouts built by later setText calls use it.
     */
    public void setMaxLines(int maxLines) {
        this.baseViewContext.maxLines = maxLines;
    }

    @Override
    public int getWidth(CommonIconModel commonIconModel) {
        return baseViewContext.width;
    }

    @Override
    public int getHeight(CommonIconModel commonIconModel) {
        return baseViewContext.height;
    }

    @Override
    public int getIconLeftMargin(CommonIconModel commonIconModel) {
        return baseViewContext.iconLeftMargin;
    }

    @Override
    public int getIconTopMargin(CommonIconModel commonIconModel) {
        return baseViewContext.iconTopMargin;
    }

    @Override
    public int getIconWidth(CommonIconModel commonIconModel) {
        return baseViewContext.iconWidth;
    }

    @Override
    public int getIconHeight(CommonIconModel commonIconModel) {
        return baseViewContext.iconHeight;
    }

    @Override
    public int getTextLeftMargin(CommonIconModel commonIconModel) {
        return baseViewContext.textLeftMargin;
    }

    @Override
    public int getTextTopMargin(CommonIconModel commonIconModel) {
        return baseViewContext.textTopMargin;
    }

    @Override
    public TextPaint getTextPaint(CommonIconModel commonIconModel) {
        return baseViewContext.textPaint;
    }

    @Override
    public int getTextWidth(CommonIconModel commonIconModel) {
        return baseViewContext.textWidth;
    }

    @Override
    public int getMaxLines(CommonIconModel commonIconModel) {
        return baseViewContext.maxLines;
    }

    @Override
    public Drawable getIcon(CommonIconModel commonIconModel) {
        return commonIconModel.icon;
    }

    @Override
    public void onAttachToView(Context context, CommonIconModel commonIconModel) {
        // Skipped for a null icon, which leaves iconPivotX and iconPivotY at whatever an earlier
        // model set, or 0 for a new context.
        if(commonIconModel.icon != null){
            int iconLeftMargin = baseViewContext.iconLeftMargin;
            int iconTopMargin = baseViewContext.iconTopMargin;
            int iconWidth = baseViewContext.iconWidth;
            int iconHeight = baseViewContext.iconHeight;
            //Fill bounds for icon
            commonIconModel.icon.setBounds(iconLeftMargin,
                    iconTopMargin,
                    iconLeftMargin + iconWidth,
                    iconTopMargin + iconHeight);

            Rect bounds = commonIconModel.icon.getBounds();
            // Center of the icon box: a top margin of 8 and a height of 40 give iconPivotY = 8 +
            // 20 = 28.
            iconPivotX = bounds.left + iconWidth / 2.0f;
            iconPivotY = bounds.top + iconHeight / 2.0f;
        }

        if(commonIconModel.mark != null){
            int iconLeftMargin = markIconLeftMargin;
            int iconTopMargin = markIconTopMargin;
            //Fill bounds for mark
            commonIconModel.mark.setBounds(iconLeftMargin ,
                    iconTopMargin ,
                    iconLeftMargin + markIconWidth,
                    iconTopMargin + markIconHeight);
        }

    }

    @Override
    public void setText(Context context, CommonIconModel commonIconModel, CharSequence charSequence) {
        // The context argument is not used. Paint, widths and maxLines come from this object, so
        // set them before calling.
        ViewContextHelper.setText(this, commonIconModel, charSequence);
    }

    @Override
    public Drawable getMark(CommonIconModel commonIconModel) {
        return commonIconModel == null ? null : commonIconModel.mark;
    }

    @Override
    public float getIconPivotX(CommonIconModel commonIconModel) {
        return iconPivotX;
    }

    @Override
    public float getIconPivotY(CommonIconModel commonIconModel) {
        return iconPivotY;
    }
}
