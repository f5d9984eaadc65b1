/*
 * Simple model holding an icon, a mark and a prebuilt text layout in public fields. Its type is
 * always 0 and its animation material model is always null, and both setters discard their
 * argument.
 */
package com.taldario.component.icon;

import android.graphics.drawable.Drawable;
import android.text.Layout;

public class CommonIconModel implements IViewModel{
    public Drawable icon;
    /**
     * The mark is not part of IViewModel, so contexts reach it through this field directly.
     */
    public Drawable mark;
    public Layout text;
    @Override
    public Layout getTextLayout() {
        return text;
    }

    @Override
    public void setTextLayout(Layout layout) {
        text = layout;
    }

    @Override
    public Drawable getIcon() {
        return icon;
    }

    @Override
    public void setIcon(Drawable iconDrawable) {
        icon = iconDrawable;
    }

    @Override
    public int getViewModelType() {
        return 0;
    }

    @Override
    public void setViewModelType(int type) {

    }

    @Override
    public IIconViewMaterialModel getIconViewAnimMaterialModel() {
        return null;
    }

    @Override
    public void SetIconViewAnimMaterialModel(IIconViewMaterialModel model) {

    }
}
