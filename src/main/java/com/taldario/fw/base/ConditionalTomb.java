/*
 * Keeps weak references to destroyable objects, each filed under condition bits, and destroys and
 * drops them when a matching condition fires. Entries are pushed with a bitmask and an optional
 * tag. destroy walks the list and matches entries by bitwise AND, and a condition of 0 fires every
 * entry.
 */
package com.taldario.fw.base;

import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Tomb with condition
 */
public class ConditionalTomb {

    private final List<Tomb> tombs = new ArrayList<>(256);

    public void push(int condition, IDestroyable destroyable) {
        tombs.add(new Tomb(condition, destroyable, null));
    }
    public void push(int condition, IDestroyable destroyable, String tag) {
        tombs.add(new Tomb(condition, destroyable, tag));
    }
    /**
     * Every existing entry with the same non-null tag is destroyed and replaced in place; a null
     * tag never matches, so it always appends.
     */
    public void pushExclusive(int condition, IDestroyable destroyable, String tag) {
        boolean replaced = false;
        int COUNT = tombs.size();
        for (int i = 0 ; i < COUNT ; i++) {
            Tomb tomb = tombs.get(i);
            if (tag != null && TextUtils.equals(tomb.tag, tag)) {
                tomb.destroy();
                tombs.set(i, new Tomb(condition, destroyable, tag));
                replaced = true;
            }
        }
        // no tomb with this tag yet
        if (!replaced) {
            tombs.add(new Tomb(condition, destroyable, tag));
        }
    }

    public void destroy(int condition) {
        Iterator<Tomb> itTomb = tombs.iterator();
        while (itTomb.hasNext()) {
            Tomb tomb = itTomb.next();
            // Example: an entry pushed with 3 is hit by destroy(1) or destroy(2), while an entry
            // pushed with 0 is removed only by destroyAll.
            if ((condition == 0) || ((tomb.conditions & condition) != 0)) {
                tomb.destroy();
                itTomb.remove();
            }
        }
    }

    public void destroyAll() {
        destroy(0);
    }

    static class Tomb implements IDestroyable {

        /**
         * Weak, so the tomb does not keep its target alive; a collected target is skipped
         * silently.
         */
        public WeakReference<IDestroyable> target;
        public final int conditions;
        public final String tag;

        Tomb(int conditions, IDestroyable target, String tag) {
            this.conditions = conditions;
            this.tag = tag;
            this.target = new WeakReference<>(target);
        }

        @Override
        public void destroy() {
            IDestroyable destroyable = target != null ? target.get() : null;
            if (destroyable != null) {
                destroyable.destroy();
                // Cleared after the call, so a second destroy on the same tomb does nothing.
                target = null;
            }
        }
    }
}
