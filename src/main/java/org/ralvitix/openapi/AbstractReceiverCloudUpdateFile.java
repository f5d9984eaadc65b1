/*
 * Template for update-file handlers: the final receiverUpdateFile forwards only non-empty file
 * names to the subclass hook.
 */
package org.ralvitix.openapi;

import android.text.TextUtils;

public abstract class AbstractReceiverCloudUpdateFile {
	private static final String TAG = "arcuf";
	
	public final void receiverUpdateFile(String filename) {
		if (!TextUtils.isEmpty(filename)) {
			onReceiverUpdateFile(filename);
		}
	}
	
	protected abstract void onReceiverUpdateFile(String filename);
}
