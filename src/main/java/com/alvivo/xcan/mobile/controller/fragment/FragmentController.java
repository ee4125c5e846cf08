/*
 * Builds the graph and menu fragments once, at construction, and keeps them in a map keyed by
 * FRAGMENT_GRAPH and FRAGMENT_MENU for later lookup. It uses the activity's framework
 * FragmentManager from android.app, so the stored fragments are android.app.Fragment instances.
 * The activity and main UI passed in are handed to each fragment's create method.
 */
package com.alvivo.xcan.mobile.controller.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alvivo.xcan.mobile.ui.UiMain;
import com.alvivo.xcan.mobile.ui.fragments.graph.GraphFragment;
import com.alvivo.xcan.mobile.ui.fragments.menu.MenuFragment;

import java.util.HashMap;

public class FragmentController {
    public static final int FRAGMENT_GRAPH = 1;
    public static final int FRAGMENT_MENU = 2;

    public HashMap<Integer, Fragment> mapFragments;
    public FragmentManager mFragmentManager;

    public TextView mTitleWifiName;

    private UiMain mUIMain;
    private AppCompatActivity mActivity;

    public FragmentController(AppCompatActivity activity, UiMain mainUi) {
        this.mActivity = activity;
        mFragmentManager = activity.getFragmentManager();
        mUIMain = mainUi;

        mapFragments = new HashMap<>();

        initFragment();
    }

    public void initFragment() {
        // Indexes 0 through 5 are visited, but only 1 and 2 match a case, so the map ends up with
        // exactly two entries. Calling this again creates new fragments and replaces the old ones
        // under the same keys.
        for (int i = 0; i < 6; i++) {
            switch (i) {
                case FRAGMENT_GRAPH:
                    Fragment mFragment = GraphFragment.create(mActivity, mUIMain);
                    mapFragments.put(i, mFragment);
                    break;
                case FRAGMENT_MENU:
                    mFragment = MenuFragment.create(mActivity, mUIMain);
                    mapFragments.put(i, mFragment);
                    break;

            }
        }
    }
}
