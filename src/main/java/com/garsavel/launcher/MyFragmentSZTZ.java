/*
 * Fragment page that inflates fg_content_sztz through BaseFragment's inflatePage helper and
 * returns that view as its content.
 */
package com.garsavel.launcher;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 双组填字
 */
public class MyFragmentSZTZ extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflatePage(inflater,container, R.layout.fg_content_sztz);
    }
}
