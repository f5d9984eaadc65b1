package com.taldario.fw.view;

import android.view.MotionEvent;

/**
 * Touch event delegate of the view. It's an abstracted interface of onInterceptTouchEvent
 * and onTouchEvent
 *
 * @param <TView> type of the view whose touch events are delegated
 */
public interface IViewTouchDelegate<TView> {
	boolean isDelegateEnabled();

	/**
	 * parentView is the view whose touch events are delegated, passed with every event.
	 */
	boolean onInterceptTouchEvent(TView parentView, MotionEvent event);

	boolean onTouchEvent(TView parentView, MotionEvent event);

}
