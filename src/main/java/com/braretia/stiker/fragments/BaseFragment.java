/*
 * Base fragment that, once attached, holds its host cast to BaseActivity along with the shared
 * PreferencesManager for subclasses.
 */
package com.braretia.stiker.fragments;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.braretia.stiker.activities.BaseActivity;
import com.braretia.stiker.managers.PreferencesManager;

public class BaseFragment extends Fragment {

    protected BaseActivity mActivity;
    public PreferencesManager mPreferencesManager;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A host that is not a BaseActivity throws ClassCastException here.
        mActivity = (BaseActivity) context;
        mPreferencesManager = PreferencesManager.getInstance(mActivity);
    }


}
