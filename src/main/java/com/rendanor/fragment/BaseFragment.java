/*
 * Fragment base whose back handling forwards to the hosting activity.
 */
package com.rendanor.fragment;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
    public void onBackPressed() {
        getActivity().onBackPressed();
    }
}
