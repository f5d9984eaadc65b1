/*
 * Shows toasts through an AbstractGuruUiUtilities implementation that GuruLibLoader's config
 * creates once, when this class loads.
 */
package org.ralvitix.utils;

import android.content.Context;

import org.ralvitix.GuruLibLoader;
import org.ralvitix.openapi.AbstractGuruUiUtilities;

public class GuruUiUtilities {
    
    private static final AbstractGuruUiUtilities uiUiUtilities; 
    static {
        GuruLibLoader loader = GuruLibLoader.getInstance();
        // Created once at class load, so the loader config must be ready before any toast is
        // shown.
        uiUiUtilities = loader.mGuruLibConfigParam.newInstanceGuruUiUtilities();
    }
    
    public static void showToast(Context context,int toastid) {
        // Resolves the string resource with the caller's context before delegating.
        uiUiUtilities.showToast(context, context.getString(toastid));
    }
    
    public static void showToast(Context context,String toast) {
        uiUiUtilities.showToast(context, toast);
    }
}
