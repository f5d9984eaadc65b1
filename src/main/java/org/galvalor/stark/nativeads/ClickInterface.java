/*
 * Declares a single callback that receives the View that was clicked.
 */
package org.galvalor.stark.nativeads;

import android.view.View;

public interface ClickInterface {

    void handleClick(View view);
}
