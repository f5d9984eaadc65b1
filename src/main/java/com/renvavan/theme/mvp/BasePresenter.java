/*
 * Presenter contract with a single start() entry point, paired with BaseView.
 */
package com.renvavan.theme.mvp;

public interface BasePresenter {

    void start();
}
