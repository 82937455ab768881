/*
 * Base fragment that hands the saved state to an empty hook for subclasses.
 */
package com.app.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

/** onCreateContent runs once the fragment's view exists. */
public class BaseFragment extends Fragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super, so views are available. savedInstanceState is null on first creation.
        onCreateContent(savedInstanceState);
    }

    public void onCreateContent(Bundle savedInstanceState) {
    }
}
