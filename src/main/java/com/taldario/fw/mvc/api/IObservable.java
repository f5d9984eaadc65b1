package com.taldario.fw.mvc.api;

/**
 * A simple interface to observe internal data or state change.
 */
public interface IObservable {
    /**
     * Listener to observe a model's change.
     */
    interface IObservableListener {
        /**
         * Called when the observed data or state is reported as changed.
         */
        void onInvalidated();
    }

    /**
     * Notify that the observed data or state has been changed.
     */
    void invalidate();
}
