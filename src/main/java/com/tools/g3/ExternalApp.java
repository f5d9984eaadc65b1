package com.tools.g3;

import android.content.Context;

/**
 * The application context for reports made without one; the host app may set it.
 */
public class ExternalApp {
    public static Context application;
}
