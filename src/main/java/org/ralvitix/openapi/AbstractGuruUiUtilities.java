/*
 * Base for UI helpers; showToast shows the given text as a short Android toast.
 */
package org.ralvitix.openapi;

import android.content.Context;
import android.widget.Toast;

public abstract class AbstractGuruUiUtilities {
	/**
	 * 显示toast
	 * @param context
	 * @param toast
	 */
	public void showToast(Context context, String toast) {
		Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
	}

}
