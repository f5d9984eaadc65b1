/*
 * Content that a view context lays out: an icon drawable, a prebuilt text layout, a type number
 * and an animation material object.
 */
package com.taldario.component.icon;

import android.graphics.drawable.Drawable;
import android.text.Layout;

public interface IViewModel {
    Layout getTextLayout();
    void setTextLayout(Layout layout);
    Drawable getIcon();
    void setIcon(Drawable iconDrawable);
    int getViewModelType();
    void setViewModelType(int type);
    IIconViewMaterialModel getIconViewAnimMaterialModel();
    void SetIconViewAnimMaterialModel(IIconViewMaterialModel model);
}
