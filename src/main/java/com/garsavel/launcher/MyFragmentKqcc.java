/*
 * Shows a tab page that inflates fg_content_kqcc through inflatePage and has no behaviour of its
 * own.
 */
package com.garsavel.launcher;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MyFragmentKqcc extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflatePage(inflater, container, R.layout.fg_content_kqcc);
    }
}
