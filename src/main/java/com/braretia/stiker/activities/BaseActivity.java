/*
 * Base activity that caches the process-wide PreferencesManager in onCreate. It also offers two
 * navigation helpers: one starts another activity, and the other switches fragments in a
 * container, using each fragment's simple class name as both its tag and its back-stack name.
 */
package com.braretia.stiker.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.braretia.stiker.fragments.BaseFragment;
import com.braretia.stiker.managers.PreferencesManager;

import java.util.List;

public class BaseActivity extends AppCompatActivity {

    /**
     * This is set to the argument on every openFragment call, even when an already-added instance
     * is shown in its place.
     */
    public BaseFragment mLastOpenedFragment;
    public PreferencesManager mPreferencesManager;
    private FragmentManager mFragmentManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPreferencesManager = PreferencesManager.getInstance(BaseActivity.this);
    }

    /**
     * @param container        The id you want to add the fragment to.
     * @param fragmentToOpen       Fragment to show, or to add to the container if not yet added.
     */
    public void openFragment(int container, BaseFragment fragmentToOpen) {
        // The manager is fetched again on each call rather than only in onCreate.
        mFragmentManager = getSupportFragmentManager();
        mLastOpenedFragment = fragmentToOpen;
        // The lookup uses the simple class name as the tag. If a fragment of the same class is
        // already added, the old instance is reused and the new object is never added.
        Fragment existingFragment = mFragmentManager.findFragmentByTag(fragmentToOpen.getClass().getSimpleName());
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        if (existingFragment != null) {
            if (mLastOpenedFragment instanceof BaseFragment) {
                // Every BaseFragment is hidden first, including the existing one, and the show()
                // queued after it leaves only that existing fragment visible.
                List<Fragment> fragments = mFragmentManager.getFragments();
                for (Fragment fragment :
                        fragments) {
                    if (fragment != null && fragment instanceof BaseFragment) {
                        ft.hide(fragment);
                    }
                }
                ft.show(existingFragment);
            } else {
                ft.add(container, fragmentToOpen, fragmentToOpen.getClass().getSimpleName()).addToBackStack(fragmentToOpen.getClass().getSimpleName());
            }
        } else {
            // On the first open, the fragment is added with its tag and a back-stack entry, so
            // pressing back reverses the add.
            ft.add(container, fragmentToOpen, fragmentToOpen.getClass().getSimpleName()).addToBackStack(fragmentToOpen.getClass().getSimpleName());
        }
        // This commits even after state has been saved, without throwing IllegalStateException, at
        // the cost that the change may be lost on state restore.
        ft.commitAllowingStateLoss();
    }

    public void openActivity(Class<?> activityClass, boolean finishCurrent) {
        Intent i = new Intent(this, activityClass);
        startActivity(i);
        // finish() runs after startActivity, so the current activity drops out of the back stack
        // and back does not return to it.
        if (finishCurrent) {
            finish();
        }
    }

}
