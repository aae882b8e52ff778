/*
 * Inflates the welcome screen and formats the kit user's stored name into its greeting.
 * newInstance takes no arguments.
 */
package com.quaretro.misc;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import quaretro.com.quaretro.R;

import com.quaretro.QuareTro;

/**
 * Welcomes the kit user by name and says what the kit offers.
 */
public class WelcomeFragment extends Fragment {

    public static WelcomeFragment newInstance() {
        return new WelcomeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_welcome, container, false);
        // getUserName is null until a name is stored, so an empty string is formatted into
        // welcome_text in its place.
        String name = QuareTro.getInstance().getUserName();
        ((TextView) view.findViewById(R.id.tvWelcome)).setText(getString(R.string.welcome_text, name == null ? "" : name));
        return view;
    }
}
