/*
 * Fills a device info screen with the model, the build display string, the app version name
 * followed by APKV in parentheses, and the registered series. When SPUtils.getSeries() is empty, a
 * placeholder text is shown instead. The exit button just finishes the activity.
 */
package com.garsavel.launcher;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.garsavel.gk.SPUtils;

public class DeviceActivity extends BaseActivity {

    TextView tv_xh,tv_bbh,tv_wb,tv_zch;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grzx_gysb);

        tv_xh=findViewById(R.id.tv_xh);
        tv_bbh=findViewById(R.id.tv_bbh);
        tv_wb=findViewById(R.id.tv_wb);
        tv_zch=findViewById(R.id.tv_zch);
        findViewById(R.id.exit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // An exception from any of the setText calls is swallowed, so the fields after the failing
        // one stay blank.
        try{
            tv_xh.setText(Build.MODEL);
            tv_bbh.setText(Build.DISPLAY + "");
            tv_wb.setText( getVerName() + "(" + BuildConfig.APKV + ")");
            tv_zch.setText(TextUtils.isEmpty(SPUtils.getSeries())?"未注册":SPUtils.getSeries());
        }catch (Exception e){}
    }
    /**
     * Returns "" if looking up this app's own package fails, so tv_wb then shows only the
     * parenthesized APKV.
     */
    public String getVerName() {
        String verName = "";
        try {
            verName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verName;
    }
}
