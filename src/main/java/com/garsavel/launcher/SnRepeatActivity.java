package com.garsavel.launcher;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.net.SocketException;

public class SnRepeatActivity extends BaseThemeActivity {
    TextView tv_exceptionMsg;
    Button btn_prregist;
    String exceptionMsg;
    EditText mInputSeries;

    public static final String PLATFORM = "A89S";
    public static final int ERROR_OK = 200;
    public static final int ERROR_ALREADY_REGISTERD = 201;
    public static final int ERROR_SERVER_ERROR = 100;

    String serial;
    String mcpuid;


    public static final int[] ERROR_STRING = {
            R.string.register_error_server_error,
            R.string.register_error_invalid_platform,
            R.string.register_error_invalid_series,
            R.string.register_error_invalid_device,
            R.string.register_error_series_used,
            R.string.register_error_device_used
    };

    public static char[] chars = {
            'a', 'b', 'c', 'd', 'e', 'f', 'h', 'j', 'k', 'm',
            'n', 'p', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y'};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_snrepeat);
        tv_exceptionMsg = (TextView) this.findViewById(R.id.tv_exceptionMsg);
        btn_prregist = (Button) this.findViewById(R.id.btn_prregist);
        mInputSeries = (EditText) findViewById(R.id.register_series);
        exceptionMsg = getIntent().getStringExtra("exceptionMsg");
        tv_exceptionMsg.setText(exceptionMsg);
        btn_prregist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断是否联网
                if (!network()) {
                    //打开网络连接
                    Intent intent = new Intent(
                            android.provider.Settings.ACTION_WIFI_SETTINGS);
                    startActivity(intent);
                } else {
                    //如果已经联网
                    btn_prregist.setEnabled(false);
                    final String series = mInputSeries.getText().toString();
                    serial = MyApp.getInstance().getUserInfo();
                    if ("".equals(serial)) {
                        serial = MyApp.getInstance().getRKSerial();
                    }
                    mcpuid = MyApp.getInstance().getCPUSerial();
                    if (mcpuid != null) {
                        if (mcpuid.contains("000000000000000")) {
                            mcpuid = null;
                        }
                    }
                    if (TextUtils.isEmpty(serial) && TextUtils.isEmpty(mcpuid)) {
                        if (series == null || series.isEmpty()) {
                            showDialog(getString(R.string.invalid_series));
                            btn_prregist.setEnabled(true);
                            return;
                        }
                    }

                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            String macAddress = null;

                            for (int i = 0; i < 5; i++) {
                                try {
                                    macAddress = MyApp.getInstance().macAddress();
                                } catch (SocketException e) {
                                    e.printStackTrace();
                                }

                                if (macAddress != null)
                                    break;
                            }

                            if (macAddress == null) {
                                mInputSeries.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showDialog(getString(R.string.register_fail) + getString(R.string.read_machineid_fail));
                                        btn_prregist.setEnabled(true);
                                    }
                                });
                                return;
                            }
                            if (!TextUtils.isEmpty(series)) {
                                boolean valid = false;
                                String serial = series;
                                try {
                                    Long.parseLong(series);
                                    valid = true;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (!valid) {
                                    try {
                                        // 末位字符为前面字符异或值对应的校验字符
                                        char check = 0;
                                        for (int i = 0; i < series.length() - 1; i++) {
                                            check ^= series.charAt(i);
                                        }
                                        int index = check % chars.length;

                                        if (series.charAt(series.length() - 1) == chars[index]) {
                                            serial = MyApp.getInstance().getDeviceSerial();
                                        }
                                    } catch (Exception e) {

                                    }
                                } else {
                                    {
                                        try {
                                            if (serial.length() == 10) {
                                                int v1 = series.charAt(0) - '0';
                                                int v2 = series.charAt(8) - '0';

                                                int v3 = series.charAt(1) - '0';
                                                int v4 = series.charAt(2) - '0';
                                                int v5 = series.charAt(3) - '0';
                                                if (2 * v1 == v2 && Math.abs(v3 - v4) == v5) {
                                                    serial = MyApp.getInstance().getDeviceSerial();
                                                }
                                            }
                                        } catch (Exception e) {

                                        }
                                    }
                                }
                                final String cert = MyApp.getInstance().register(1, PLATFORM, macAddress, serial, SnRepeatActivity.this.serial, "", mcpuid);
                                mInputSeries.post(new Runnable() {

                                    @Override
                                    public void run() {

                                        Log.e("cert", "" + cert);
                                        btn_prregist.setEnabled(true);
                                        String[] stringPair = MyApp.getInstance().parseResult(cert);
                                        if (stringPair != null) {
                                            try {
                                                int arg1 = Integer.parseInt(stringPair[0], 10);
                                                if (arg1 >= ERROR_OK && arg1 <= ERROR_ALREADY_REGISTERD) {
                                                    if (MyApp.getInstance().saveCertification(stringPair[1])) {
                                                        sendBroadcast(new Intent("com.landarix.regist_success"));
                                                        finish();
                                                    } else {
                                                        showDialog(getString(R.string.register_fail) + getString(R.string.save_cert_fail));
                                                    }
                                                } else {
                                                    showDialog(getString(R.string.register_fail) + stringPair[0] + "("
                                                            + getErrorString(stringPair[0]) + ")");
                                                }
                                            } catch (NumberFormatException e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            showDialog(getString(R.string.register_fail) + getString(R.string.network_error));
                                        }
                                    }
                                });

                            } else {

                                mInputSeries.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showDialog(getString(R.string.register_fail) + getString(R.string.invalid_series));
                                        btn_prregist.setEnabled(true);
                                    }
                                });
                            }

                        }
                    }).start();
                }
            }
        });
    }

    private String getErrorString(String string) {
        int code = Integer.parseInt(string);
        if (code == 901) {
            return getString(R.string.register_error_invalid);
        } else {
            int index = (code - ERROR_SERVER_ERROR) % ERROR_STRING.length;
            return getString(ERROR_STRING[index < 0 ? index + ERROR_STRING.length : index]);
        }
    }

    private boolean network() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo gprs = manager.getActiveNetworkInfo();

        manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (gprs == null) {
            return false;
        } else if (!gprs.isConnected())

            return false;
        return true;
    }

    private void showDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setTitle("提示");
        builder.create().show();

    }

    @Override
    public void onBackPressed() {
    }
}
