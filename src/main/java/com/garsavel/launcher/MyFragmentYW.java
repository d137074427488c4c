/*
 * Shows a tab page from fg_content_yw in which the ywjc and xcff views each open their own dialog.
 * Each tap builds a new cancelable AlertDialog in the transparent theme with a custom layout, and
 * no reference to it is kept.
 */
package com.garsavel.launcher;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MyFragmentYW extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflatePage(inflater, container, R.layout.fg_content_yw);
        view.findViewById(R.id.ywjc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showYwjcDialog();
            }
        });
        view.findViewById(R.id.xcff).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showXcffDialog();
            }
        });
        return view;
    }

    /**
     * Used by the xcff button. The setup matches showYwjcDialog and only the layout differs.
     */
    private void showXcffDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Theme_Transparent);
        final AlertDialog dialog = builder.create();
        // xcff opens xx_dialog_ydxz1, a layout whose name differs from the button's.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.xx_dialog_ydxz1, null);  //自定义布局应该在这里添加
        dialog.setView(view);//将自定义的布局文件设置给dialog
        // No builder buttons are set, so the back key is the dialog's own way to close.
        dialog.setCancelable(true);
        dialog.show();
    }

    private void showYwjcDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Theme_Transparent);
        final AlertDialog dialog = builder.create();
        // With a null parent, the layout root's own layout parameters are not applied when it is
        // inflated.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.xx_dialog_ywjc1, null);  //自定义布局应该在这里添加
        dialog.setView(view);//将自定义的布局文件设置给dialog
        dialog.setCancelable(true);
        dialog.show();
    }
}
