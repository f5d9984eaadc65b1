/*
 * Drops the listener references held by a dialog or popup window; both overloads do nothing when
 * given null.
 */
package com.taldario.fw.utils;

import android.app.Dialog;
import android.widget.PopupWindow;

public class ObjectDestroyer {
	/**
	 * 消除对象的原有引用，用于快速的防止可能的内存泄露。
	 */
	public static final void destroy(Dialog root) {
		if (root != null) {
			// The dismiss, show, key and cancel listeners are all cleared, so the dialog no longer
			// holds the objects those listeners capture.
			root.setOnDismissListener(null);
			root.setOnShowListener(null);
			root.setOnKeyListener(null);
			root.setOnCancelListener(null);
		}
	}

	public static final void destroy(PopupWindow dialog) {
		if (dialog != null) {
			dialog.setOnDismissListener(null);
		}
	}
}
