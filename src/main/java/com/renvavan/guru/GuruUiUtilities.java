/*
 * Serves the library's UI hook by showing each message as a short Android Toast in the given
 * context.
 */
package com.renvavan.guru;

import android.content.Context;
import android.widget.Toast;

import org.ralvitix.openapi.AbstractGuruUiUtilities;

public class GuruUiUtilities extends AbstractGuruUiUtilities {

    @Override
    public void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
