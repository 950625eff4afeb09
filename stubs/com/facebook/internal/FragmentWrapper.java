// Stand-in for the Facebook SDK's FragmentWrapper: the fragment (androidx or framework) a dialog is shown from.
package com.facebook.internal;

import android.app.Activity;

import androidx.fragment.app.Fragment;

public class FragmentWrapper {

    private Fragment supportFragment;
    private android.app.Fragment nativeFragment;

    public FragmentWrapper(Fragment fragment) {
        this.supportFragment = fragment;
    }

    public FragmentWrapper(android.app.Fragment fragment) {
        this.nativeFragment = fragment;
    }

    public Activity getActivity() {
        return nativeFragment != null ? nativeFragment.getActivity() : supportFragment.getActivity();
    }
}
