/*
 * Fragment page that inflates fg_content_mrbx through BaseFragment's inflatePage helper and keeps
 * the result in root_view before returning it.
 */
package com.garsavel.launcher;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 每日必学
 */
public class MyFragmentMrbx extends BaseFragment {
    View root_view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root_view = inflatePage(inflater, container, R.layout.fg_content_mrbx);
        return root_view;
    }
}
