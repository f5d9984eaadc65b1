package com.taldario.fw.graphics.drawable;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * A simple {@link StateListDrawable}.
 */

public class SimpleStateListDrawable extends StateListDrawable {

    /**
     * @param normal    Drawable for normal state
     * @param pressed   Drawable for pressed state
     */
    public SimpleStateListDrawable(Drawable normal, Drawable pressed) {
        // StateListDrawable uses the first matching entry, so the empty state set must stay last
        // as the fallback. Selected and pressed both show the pressed drawable.
        addState(new int[]{android.R.attr.state_selected}, pressed);
        addState(new int[]{android.R.attr.state_pressed}, pressed);
        addState(new int[]{}, normal);
    }

    @Override
    public boolean isStateful() {
        return true;
    }
}
