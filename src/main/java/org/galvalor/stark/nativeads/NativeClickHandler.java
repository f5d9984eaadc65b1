/*
 * Sets or clears one click listener on an ad view and all its descendants, so a click anywhere in
 * the ad reaches the ad's handleClick.
 */
package org.galvalor.stark.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Makes an ad view and everything in it hand clicks to the ad.
 */
public class NativeClickHandler {

    public NativeClickHandler(Context context) {
    }

    public void setOnClickListener(View view, final ClickInterface clickInterface) {
        setListener(view, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickInterface.handleClick(v);
            }
        });
    }

    public void clearOnClickListener(View view) {
        // Null passes down the whole tree and removes every listener that setOnClickListener set.
        setListener(view, null);
    }

    /**
     * Walks the tree depth first; a null view is ignored.
     */
    private static void setListener(View view, View.OnClickListener listener) {
        if (view == null) {
            return;
        }
        view.setOnClickListener(listener);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setListener(group.getChildAt(i), listener);
            }
        }
    }
}
