/*
 * Fragment page that inflates fg_content_tbsp through BaseFragment's inflatePage helper, keeps the
 * result in root_view, and returns it as the fragment's view.
 */
package com.garsavel.launcher;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 同步视频
 */
public class MyFragmentTbsp extends BaseFragment {
    View root_view;
    PopupWindow pop_jc;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root_view = inflatePage(inflater,container, R.layout.fg_content_tbsp);
        return root_view;
    }
}
