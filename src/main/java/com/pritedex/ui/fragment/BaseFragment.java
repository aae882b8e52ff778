package com.pritedex.ui.fragment;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;

/**
 * Base of the app's and the kit's fragments.
 */
public class BaseFragment extends Fragment {

    /**
     * Shows nothing while the fragment has no view.
     */
    protected void showSnackbar(String message) {
        View view = getView();
        if (view != null) {
            Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
        }
    }
}
