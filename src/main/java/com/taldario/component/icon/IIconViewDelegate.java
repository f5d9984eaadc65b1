/*
 * Callbacks for an icon view: a notice when its context changes, and drawing hooks that receive
 * the canvas, the context and an attention value.
 */
package com.taldario.component.icon;

import android.graphics.Canvas;

public interface IIconViewDelegate<TViewModel extends IViewModel, TViewContext extends IViewContext<TViewModel>, TIconView extends IIconView<TViewModel, TViewContext> > {

    void onViewContextChange(TIconView iconView, TViewContext viewContext);

    void onPreDrawIcon(TIconView iconView, Canvas canvas, TViewContext viewContext, float atention);

    void onDraw(TIconView iconView, Canvas canvas, TViewContext viewContext, float currentAttention);
}
