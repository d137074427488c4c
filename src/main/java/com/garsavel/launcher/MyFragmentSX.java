/*
 * Shows a tab page from fg_content_sx whose sxjc view opens a dialog. Each tap builds a new
 * AlertDialog in the transparent theme with the xx_dialog_sxjc1 layout, and no reference to it is
 * kept.
 */
package com.garsavel.launcher;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MyFragmentSX extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflatePage(inflater, container, R.layout.fg_content_sx);
        view.findViewById(R.id.sxjc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSxjcDialog();
            }
        });
        return view;
    }

    private void showSxjcDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Theme_Transparent);
        final AlertDialog dialog = builder.create();
        // With a null parent, the layout root's own layout parameters are not applied when it is
        // inflated.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.xx_dialog_sxjc1, null);  //自定义布局应该在这里添加
        dialog.setView(view);//将自定义的布局文件设置给dialog
        // No builder buttons are set, so the back key is the dialog's own way to close.
        dialog.setCancelable(true);
        dialog.show();
    }
}
