package org.galvalor.stark.nativeads.renderer;

import android.widget.TextView;

public class NativeRendererHelper {

    /** Shows the text in the view, or clears it when there is none. */
    public static void addTextView(TextView textView, String text) {
        if (textView == null) {
            return;
        }
        textView.setText(text == null ? "" : text);
    }
}
