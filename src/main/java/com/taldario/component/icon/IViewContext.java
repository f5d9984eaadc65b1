/*
 * Per-model layout source for an icon view. Each getter takes the model so an implementation may
 * vary by model, though the implementations here ignore it. onAttachToView prepares a model's
 * drawables before drawing, and setText builds the model's text layout from the paint, widths and
 * line limit given here.
 */
package com.taldario.component.icon;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

public interface IViewContext<TViewModel> {

    int getWidth(TViewModel viewModel);

    int getHeight(TViewModel viewModel);

    int getIconLeftMargin(TViewModel viewModel);

    int getIconTopMargin(TViewModel viewModel);

    int getIconWidth(TViewModel viewModel);

    int getIconHeight(TViewModel viewModel);

    int getTextLeftMargin(TViewModel viewModel);

    int getTextTopMargin(TViewModel viewModel);

    TextPaint getTextPaint(TViewModel viewModel);

    int getTextWidth(TViewModel viewModel);

    int getMaxLines(TViewModel viewModel);

    Drawable getIcon(TViewModel viewModel);

    void onAttachToView(Context context, TViewModel viewModel);

    void setText(Context context, TViewModel viewModel, CharSequence charSequence);

    Drawable getMark(TViewModel viewModel);

    float getIconPivotX(TViewModel viewModel);

    float getIconPivotY(TViewModel viewModel);
}
