package com.taldario.common.fragment;

import android.support.v4.app.Fragment;

/**
 * The framework's base fragment.
 */
public class BaseFragment extends Fragment {
}
