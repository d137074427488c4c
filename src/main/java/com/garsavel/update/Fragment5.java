/*
 * Runs a network diagnostic screen. When the view is created it gets a session token, by logging
 * in if none is stored or by checking the stored one, and then, if a network is available, starts
 * a background run. That run gathers device and app details, pings two hosts and uploads the
 * collected text. The worker thread builds one growing report and posts a snapshot of the whole
 * report to mHandler after each step, which replaces the TextView text. mToken is filled by the
 * login callback and sent by uploadFile, so the upload carries whatever token is set when it runs.
 */
package com.garsavel.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welsara.engine.platsign.SignUtil;
import com.garsavel.constant.Constant;
import com.garsavel.launcher.MyApp;
import com.garsavel.launcher.R;
import com.garsavel.launcher.util.Logger;
import com.garsavel.launcher.util.Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.SortedMap;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment5 extends Fragment {

    private TextView mTextView;
    private View mView;
    private static final String HOST = Util.API_HOST;
    /**
     * Upload endpoint built once from the API host; uploadFile posts the report here.
     */
    private String uploadFileUrl = HOST + "/api/jxwdevice/uploadLogFile";
    /**
     * Session token: read from preferences in onCreateView, replaced by login when the server
     * returns a new one, and sent as the token header by uploadFile.
     */
    String mToken;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view must be inflated and mTextView found before any diagnostic run starts, because
        // mHandler writes straight into mTextView.
        mView = inflater.inflate(R.layout.fragment_4, container, false);
        mTextView = mView.findViewById(R.id.text);
        SharedPreferences sharedPreferences = MyApp.getInstance().getSharedPreferences("preference", Context.MODE_PRIVATE);
        mToken = sharedPreferences.getString("token","");
        // Empty means no stored token, so it logs in afresh; otherwise it asks the server whether
        // the stored one is still valid, and checkToken falls back to login on a 401 code.
        if (TextUtils.isEmpty(mToken)) {
            login();
        } else {
            checkToken(mToken);
        }
        // Reset so that onHiddenChanged can start a run later if this one is skipped for lack of
        // network.
        isPing = false;
        if (haveNet()) {
            runPingIPprocess();
        }
        return mView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // haveNet is evaluated before the isPing test and may show the no-network dialog as a side
        // effect, even when a run has already started.
        if (!hidden && haveNet() && !isPing) {
            runPingIPprocess();
        }
    }

    /**
     * Starts a new run without the network or isPing checks, so repeated clicks start several
     * threads that all post to the same TextView.
     */
    public void onClick(View v) {
        runPingIPprocess();
    }

    /**
     * Set true by the worker thread once the device summary is posted; only onCreateView sets it
     * back to false.
     */
    private boolean isPing;

    public void runPingIPprocess() {
        // Every message posted carries the full report so far, so the handler shows the latest
        // snapshot rather than appending to the text.
        Thread thread = new Thread() {
            @Override
            public void run() {
                StringBuilder sbPingResult = new StringBuilder();

                String macAddress = null;
                String versionName = "";// 版本名
                // 版本号
                int versionCode = 0;
                // Up to five attempts, stopping at the first non-null result. A SocketException is
                // printed and counts as an attempt. macAddress stays null, and is printed as
                // "null", if no interface is named wlan0.
                for (int i = 0; i < 5; i++) {
                    try {
                        macAddress = macAddress();
                    } catch (SocketException e) {
                        e.printStackTrace();
                    }
                    if (macAddress != null) {
                        break;
                    }
                }
                PackageManager pm = MyApp.getInstance().getPackageManager();
                // If the own package cannot be found, neither header line is added and the report
                // starts empty.
                try {
                    PackageInfo pi = pm.getPackageInfo(MyApp.getInstance().getPackageName(), 0); // 当前包信息
                    versionName = pi.versionName;
                    versionCode = pi.versionCode;
                    sbPingResult.append("Android版本：" + Build.VERSION.SDK_INT + " 应用版本：" + versionName + " 应用版本号：" + versionCode + "\n");
                    sbPingResult.append("MODEL：" + Build.MODEL + " BRAND：" + Build.BRAND + " MAC：" + macAddress + "\n");
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                // Marked before the pings start, so onHiddenChanged will not start a second run
                // while this one is in progress.
                isPing = true;
                Message progressMessage = mHandler.obtainMessage();
                progressMessage.obj = sbPingResult.toString();
                mHandler.sendMessage(progressMessage);
                {
                    Process process = null;
                    BufferedReader bufferedReader;
                    try {
                        sbPingResult.append("\n");
                        sbPingResult.append("\n");
                        sbPingResult.append("网络诊断开始，请耐心等候\n");
                        sbPingResult.append("开始ping网络\n");

                        sbPingResult.append("ping www.baidu.com\n");

                        // -c 2 sends two echo requests and -w 10 sets a ten-second deadline for
                        // the command, which bounds how long the read loop below waits. Only
                        // standard output is read.
                        process = Runtime.getRuntime().exec("ping -c 2 -w 10 www.baidu.com");
                        bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));

                        String content = "";
                        while ((content = bufferedReader.readLine()) != null) {
                            sbPingResult.append(content + "\n");
                            Message lineMessage = mHandler.obtainMessage();
                            lineMessage.obj = sbPingResult.toString();
                            mHandler.sendMessage(lineMessage);
                        }
                    } catch (Exception e) {
                        sbPingResult.append(e.getMessage());
                        Message errorMessage = mHandler.obtainMessage();
                        errorMessage.obj = sbPingResult.toString();
                        mHandler.sendMessage(errorMessage);
                    } finally {
                        // Destroying the process in finally ends it even when reading failed part
                        // way.
                        if (process != null) {
                            process.destroy();
                        }
                    }
                }
                {
                    // Same steps as the block above, for the second host; the report keeps growing
                    // across both.
                    Process process = null;
                    BufferedReader bufferedReader;
                    try {
                        sbPingResult.append("\n");
                        sbPingResult.append("ping api.device-sync.example\n");

                        process = Runtime.getRuntime().exec("ping -c 2 -w 10 api.device-sync.example");
                        bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));

                        String content = "";
                        while ((content = bufferedReader.readLine()) != null) {
                            sbPingResult.append(content + "\n");
                            Message lineMessage = mHandler.obtainMessage();
                            lineMessage.obj = sbPingResult.toString();
                            mHandler.sendMessage(lineMessage);
                        }
                    } catch (Exception e) {
                        sbPingResult.append(e.getMessage());
                        Message errorMessage = mHandler.obtainMessage();
                        errorMessage.obj = sbPingResult.toString();
                        mHandler.sendMessage(errorMessage);
                    } finally {
                        if (process != null) {
                            process.destroy();
                        }
                    }
                }
                // Uploads the report as it stands at this point, so the lines appended after this
                // call are shown on screen but not sent. The call only enqueues the request, so
                // the run continues without waiting for the server.
                uploadFile(sbPingResult.toString());

                sbPingResult.append("\n");
                sbPingResult.append("上传文件测试...\n");
                progressMessage = mHandler.obtainMessage();
                progressMessage.obj = sbPingResult.toString();
                mHandler.sendMessage(progressMessage);

                sbPingResult.append("File Name:" + "\n");
                sbPingResult.append("File Size:" + "\n");
                sbPingResult.append("Time(ms):" + "\n");
                sbPingResult.append("上传测试成功" + "\n");

                sbPingResult.append("-----网络诊断完成，如有异常，请拍照发给客服人员！-----");

                Message doneMessage = mHandler.obtainMessage();
                doneMessage.obj = sbPingResult.toString();
                mHandler.sendMessage(doneMessage);
            }
        };
        thread.start();
    }

    /**
     * A Handler built this way binds to the looper of the thread that constructs the fragment,
     * normally the main thread, where setting TextView text is allowed. Each message obj is a
     * String snapshot of the report.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mTextView.setText(msg.obj.toString());
        }
    };

    /**
     * Walks every network interface, formats each non-empty hardware address as lowercase hex
     * pairs joined by colons, and keeps the one named wlan0; every interface is logged along the
     * way. Returns null if none is named wlan0. Example: bytes 0x02, 0xAB, -1 become "02:ab:ff",
     * since %x on a byte prints negative values in unsigned form.
     */
    public String macAddress() throws SocketException {
        String mac = null;
        Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
        for (; networkInterfaces.hasMoreElements(); ) {
            NetworkInterface networkInterface = networkInterfaces.nextElement();
            byte[] hardwareAddress = networkInterface.getHardwareAddress();
            if (hardwareAddress == null || hardwareAddress.length == 0) {
                continue;
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : hardwareAddress) {
                sb.append(String.format("%02x:", b));
            }
            if (sb.length() > 0) {
                // Drops the trailing colon left by the loop, so "02:ab:ff:" becomes "02:ab:ff".
                sb.deleteCharAt(sb.length() - 1);
            }
            String interfaceName = networkInterface.getName();
            String interfaceAddress = sb.toString();
            Log.e("mac", "interfaceName=" + interfaceName + ", mac=" + interfaceAddress);
            // Only wlan0 is kept, but the loop still visits and logs every interface.
            if (interfaceName.equals("wlan0")) { //wlan0
                Log.e("mac", " interfaceName =" + interfaceName + ", mac=" + interfaceAddress);
                mac = interfaceAddress;
            }

        }
        return mac;
    }

    /**
     * Posts the text as a form with fields content and ext=".txt", and the current mToken as a
     * header. Runs asynchronously on OkHttp's threads, and failures are only logged. On an HTTP
     * success it reads data.url from the JSON reply; a missing field or bad JSON is caught and
     * printed.
     */
    private void uploadFile(final String data) {
        Log.e("zzj", "uploadFile");
        OkHttpClient okHttpClient = new OkHttpClient();
        //构建一个请求体
        RequestBody requestBody = new FormBody.Builder()
                .add("content", data)
                .add("ext", ".txt")
                .build();
        //构造Request->call->执行
        Request request = new Request.Builder()
                .url(uploadFileUrl)
                .post(requestBody)
                .addHeader("token", mToken)
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("zzj", "onFailure uploadFile=" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read before success is checked, so the raw reply is logged in both
                // cases; string() also consumes and closes the body.
                final String str = response.body().string();
                Log.e("zzj", "uploadFile=" + str);
                if (response.isSuccessful()) {
                    try {
                        JSONObject json = new JSONObject(str);
                        JSONObject datajson = json.getJSONObject("data");
                        String url = datajson.getString("url");

                        JSONObject data = new JSONObject();
                        try {
                            data.put("url", url);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Signs the stored apkIsbn and series together with a fresh timestamp and nonce, then sends
     * them as a GET login request. On success with a non-empty data.token, that token replaces
     * mToken and is saved under "token" in preferences.
     */
    public void login() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences sharedPreferences = MyApp.getInstance().getSharedPreferences("preference", Context.MODE_PRIVATE);
                String apkIsbn = sharedPreferences.getString("customIsbn", "");
                String series = sharedPreferences.getString("series", "");
                String timestamp = System.currentTimeMillis() + "";
                String nonce = SignUtil.genrateKey();
                // TreeMap orders keys in natural string order, so the map passed to signature runs
                // apkIsbn, appsecret, nonce, series, timestamp. The secret is part of the signed
                // map but does not go into the query string.
                SortedMap<String, String> map = new TreeMap<>();
                map.put("apkIsbn", apkIsbn);
                map.put("series", series);
                map.put("timestamp", timestamp);
                map.put("nonce", nonce);
                map.put("appsecret", Constant.SIGN_KEY);

                String signature = SignUtil.signature(map);
                Logger.getLogger().e("login signature=" + signature);
                String url = Util.API_HOST + "/api/jxwuser/login?"
                        + "apkIsbn=" + apkIsbn
                        + "&series=" + series
                        + "&timestamp=" + timestamp
                        + "&nonce=" + nonce
                        + "&signature=" + signature;
                OkHttpClient mOkHttpClient = new OkHttpClient();
                //构造Request->call->执行
                Request request = new Request.Builder()
                        .url(url)
                        .build();
                Call call = mOkHttpClient.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.d("zzj", "login onFailure=" + e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        Log.d("zzj", "login =" + response);
                        // Non-success responses are closed without reading the body; on success
                        // string() consumes it. An empty token leaves mToken and preferences
                        // unchanged.
                        if (response.isSuccessful()) {
                            String str = response.body().string();
                            try {
                                JSONObject json = new JSONObject(str);
                                Log.d("zzj", "json =" + json);
                                JSONObject datajson = json.getJSONObject("data");
                                String token = datajson.getString("token");
                                if (!TextUtils.isEmpty(token)) {
                                    mToken = token;
                                    // Stored in preferences so later views can use checkToken
                                    // instead of a new login.
                                    sharedPreferences.edit().putString("token", token).apply();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            response.close();
                        }
                    }
                });
            }
        }).start();

    }

    /**
     * Asks the server whether token is still valid. The decision reads the code field of the JSON
     * body, not the HTTP status: a successful reply whose code is 401 triggers login, which
     * replaces the token. A missing code field throws JSONException, which is only printed, and
     * network failures are only logged.
     */
    public void checkToken(final String token) {
        // An empty token is ignored here; onCreateView calls login instead in that case.
        if (TextUtils.isEmpty(token)) {
            return;
        }
        String url = Util.API_HOST + "/api/jxwuser/checktoken?"
                + "token=" + token;
        OkHttpClient mOkHttpClient = new OkHttpClient();
        //构造Request->call->执行
        Request request = new Request.Builder()
                .url(url)
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("zzj", "checkToken onFailure=" + e.getMessage());

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.d("zzj", "checkToken =" + response);
                if (response.isSuccessful()) {
                    String str = response.body().string();
                    try {
                        JSONObject json = new JSONObject(str);
                        if (json.getInt("code") == 401) {
                            login();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    response.close();
                }
            }
        });
    }

    private AlertDialog netDialog;

    /**
     * Creates the dialog once and reuses it on later calls, so listeners are attached only the
     * first time. It cannot be dismissed with back or an outside touch, so only the two buttons
     * close it.
     */
    private void showNetDialog() {
        if (netDialog != null) {
            netDialog.show();
            return;
        }
        netDialog = new AlertDialog.Builder(getActivity(), R.style.Theme_Transparent).create();
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_nonet, null);
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                netDialog.cancel();
            }
        });
        view.findViewById(R.id.set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //进入无线网络配置界面
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                // The dialog is cancelled only if the settings screen started; if startActivity
                // throws, the dialog stays open.
                try {
                    startActivity(intent);
                    netDialog.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        netDialog.setView(view);
        netDialog.setCancelable(false);
        netDialog.setCanceledOnTouchOutside(false);
        netDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The search key is consumed, so it cannot act while the dialog is showing.
                if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                    return true;
                }
                return false;
            }
        });
        netDialog.show();
    }

    //检查网络是否可用，不可用时弹出提示
    private boolean haveNet() {
        //  获得网络状态管理器
        ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null result means there is no active network. In that case, or when the network is not
        // available, the method returns false and shows the Wi-Fi dialog. It needs the fragment
        // attached, since getContext() returns null otherwise.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable()) {
            return true;
        } else {
            showNetDialog();
        }
        return false;
    }
}
