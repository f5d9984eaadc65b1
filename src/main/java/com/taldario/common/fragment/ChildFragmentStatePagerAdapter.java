package com.taldario.common.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.taldario.common.view.FixedFragmentStatePagerAdapter;

/**
 * Add the ability to re-deliver visibility change event to children fragment.
 *
 */
public abstract class ChildFragmentStatePagerAdapter extends FixedFragmentStatePagerAdapter {

    /**
     * Set only on the overridden path; otherwise the superclass handles the primary item.
     */
    private Fragment mCurrentPrimaryItem;
    private boolean overrideVisibilityDelivery;

    /**
     * The last visibility passed to deliverVisibilityChange. A newly selected page is shown only
     * while this is true.
     */
    private boolean currentlyVisible;

    public ChildFragmentStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Set whether to re-deliver the visibility change event
     *
     * @param override true to re-deliver visibility changes to the primary child fragment
     * @see ChildFragmentStatePagerAdapter#deliverVisibilityChange(boolean)
     */
    public void setOverrideVisibilityDelivery(boolean override) {
        overrideVisibilityDelivery = override;
    }

    /**
     * Query whether the adapter is overriding visibility delivery
     *
     * @return true if visibility changes are re-delivered
     * @see ChildFragmentStatePagerAdapter#setOverrideVisibilityDelivery(boolean)
     */
    public boolean isOverrideVisibilityDelivery() {
        return overrideVisibilityDelivery;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // When the override is off, or the page is not a ChildPageFragment, the superclass
        // handling applies.
        if (overrideVisibilityDelivery && object instanceof ChildPageFragment) {
            ChildPageFragment fragment = (ChildPageFragment) object;
            // Re-selecting the current page sends no callbacks.
            if (fragment != mCurrentPrimaryItem) {
                // Hide the previous primary item; the new one is made visible below if the adapter is visible
                if (mCurrentPrimaryItem != null) {
                    mCurrentPrimaryItem.setMenuVisibility(false);
                    mCurrentPrimaryItem.setUserVisibleHint(false);
                }
                mCurrentPrimaryItem = fragment;
                // Only the new page is made visible. While the adapter is hidden, the page stays
                // hidden until deliverVisibilityChange(true).
                if (currentlyVisible) {
                    deliverVisibilityChange(true);
                }
            }
        } else {
            super.setPrimaryItem(container, position, object);
        }
    }

    /**
     * Sends the visibility change to the current primary child fragment
     * when visibility delivery is overridden.
     *
     * @param visible true to set the child fragment visible
     */
    public void deliverVisibilityChange(boolean visible) {
        // Nothing happens when the override is off, not even recording the visibility.
        if (overrideVisibilityDelivery) {
            if (mCurrentPrimaryItem != null) {
                mCurrentPrimaryItem.setMenuVisibility(visible);
                mCurrentPrimaryItem.setUserVisibleHint(visible);
            }
            // This is remembered even with no primary item yet, so a page selected later becomes
            // visible right away.
            currentlyVisible = visible;
        }
    }
}
