/*
 * Lets the user pick an app from the grid built by APPControl. The picked package name goes back
 * to the caller as the "pkg" extra with RESULT_OK, and is also stored through SPUtils.setPack
 * before the activity finishes. onExit finishes without setting a result, so the caller gets the
 * default RESULT_CANCELED.
 */
package com.garsavel.launcher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.garsavel.launcher.util.Logger;
import com.garsavel.utils.SPUtils;

public class APPActivity extends Activity implements APPControl.OnItemClickListener{


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View v = LayoutInflater.from(this).inflate(R.layout.activity_app, null);
        setContentView(v);
        APPControl control = new APPControl(this,v);
        // The control keeps this activity as its only click listener, so onItemClick below
        // receives the tapped package.
        control.setOnItemClick(this);
    }

    @Override
    public void onItemClick(String pkgName) {
        Intent intent = new Intent();
        intent.putExtra("pkg", pkgName);
        setResult(RESULT_OK,intent);
        Logger.getLogger().e("finish");
        SPUtils.setPack(pkgName);
        finish();
    }

    public void onExit(View view) {
        finish();
    }
}
