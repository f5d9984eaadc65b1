/*
 * FragmentStatePagerAdapter that, after each item is instantiated, gives the fragment's pending
 * saved-state Bundle the Fragment class loader. Classes inside the Bundle are then unparceled with
 * the loader that knows the support library.
 */
package com.taldario.common.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.lang.reflect.Field;

public abstract class FixedFragmentStatePagerAdapter extends FragmentStatePagerAdapter {
    public FixedFragmentStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object fragment = super.instantiateItem(container, position);
        try {
            // The field is private, so it is read by reflection; any failure here is ignored and
            // the fragment is returned as it is.
            Field saveFragmentStateField = Fragment.class.getDeclaredField("mSavedFragmentState");
            saveFragmentStateField.setAccessible(true);
            Bundle savedFragmentState = (Bundle) saveFragmentStateField.get(fragment);
            if (savedFragmentState != null) {
                try {
                    // Loads this class ahead of time; failures are ignored.
                    Fragment.class.getClassLoader().loadClass("android.support.v4.app.FragmentManagerState");
                } catch (Exception ex) {
                    // NOT IMPORTANT
                }
                savedFragmentState.setClassLoader(Fragment.class.getClassLoader());
            }
        } catch (Exception ex) {
        }
        return fragment;
    }
}
