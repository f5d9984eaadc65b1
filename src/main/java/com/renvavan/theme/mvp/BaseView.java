/*
 * View contract typed by its presenter, which setPresenter links to the view.
 */
package com.renvavan.theme.mvp;

public interface BaseView<T> {
    void setPresenter(T presenter);
}
