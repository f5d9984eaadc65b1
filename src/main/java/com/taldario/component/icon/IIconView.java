/*
 * Minimal view contract: accept a model and expose the Android View behind it.
 */
package com.taldario.component.icon;

import android.view.View;

public interface IIconView<TViewModel extends IViewModel, TViewContext extends IViewContext<TViewModel>> {
    void setViewModel(TViewModel viewModel);
    View getSelf();
}
