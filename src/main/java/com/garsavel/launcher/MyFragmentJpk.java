/*
 * Fragment page that inflates fg_content_jpk through BaseFragment's inflatePage helper and returns
 * that view as its content.
 */
package com.garsavel.launcher;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 精品课堂
 */
public class MyFragmentJpk extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflatePage(inflater,container, R.layout.fg_content_jpk);
    }
}
