package com.brarodex.coloringbook.fragment;

import androidx.fragment.app.Fragment;

/**
 * Main-tab fragment. The pager resumes only the page on screen, so onResume and onPause mark the
 * fragment as shown and hidden.
 */
public class BaseFragment extends Fragment {
    private boolean shownOnce = false;

    /**
     * Called the first time the fragment's current view is shown, before onFragmentVisibleChange.
     */
    public void onFragmentFirstVisible() {
    }

    public void onFragmentVisibleChange(boolean isVisible) {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!shownOnce) {
            shownOnce = true;
            onFragmentFirstVisible();
        }
        onFragmentVisibleChange(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        onFragmentVisibleChange(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        shownOnce = false;
    }
}
