/*
 * Supplies one page of the home-screen pager, whose view comes from fg14_content with no setup
 * beyond the shared BaseFragment helper.
 */
package com.garsavel.launcher;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows fg14_content through the base class's inflatePage helper.
 */
public class MyFragmentXxgj extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflatePage(inflater, container, R.layout.fg14_content);
    }
}
