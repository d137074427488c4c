/*
 * Runs as a bound and started service that keeps a login token in the private "preference" store.
 * At creation and on each start it reads the token. If none is stored it logs in; otherwise it
 * asks the server whether the token is still valid and logs in again when the reply carries code
 * 401. Login first fetches a server timestamp, builds a signed query from the stored customIsbn
 * and series plus a nonce, and saves the token from the reply. Bound clients can read the token or
 * force a new login through the binder.
 */
package com.welsara.engine.platsign;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.garsavel.constant.Constant;
import com.garsavel.launcher.util.Logger;
import com.garsavel.launcher.util.Util;
import com.garsavel.utils.SystemPropertiesProxy;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.SortedMap;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginService extends Service {

    /**
     * Binder calls run on a binder thread. getToken returns whatever is stored, which is null
     * until a login has succeeded.
     */
    private final ILoginService.Stub mBinder = new ILoginService.Stub() {

        @Override
        public String getToken() throws RemoteException {
            return readToken();
        }

        @Override
        public void reLogin() throws RemoteException {
            //重新注册
            login();
        }

    };

    /**
     * 读取token
     */
    private String readToken() {
        // Uses the same preference file and "token" key that login writes, so reads see the token
        // saved by any earlier login.
        SharedPreferences prefs = getSharedPreferences("preference", MODE_PRIVATE);
        return prefs.getString("token", null);
    }

    public LoginService() {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        //读取token
        String token = readToken();
        // When the service is started with startService, onCreate and then onStartCommand both
        // run, so this check runs twice on first start.
        if (token == null) {
            login();
        } else {
            checkToken(token);
        }
        Log.e("service", "LoginService");
        // From API 26 a started service must enter the foreground with a notification on a
        // channel, so the low-importance channel is created before startForeground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel("login", "登录服务", NotificationManager.IMPORTANCE_LOW));
            startForeground(1, new Notification.Builder(this, "login").build());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String token = readToken();
        if (token == null) {
            login();
        } else {
            checkToken(token);
        }
        // START_STICKY asks the system to recreate the service after it is killed, which repeats
        // the token check.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning true makes the system call onRebind, instead of onBind, when clients bind
        // again.
        return true;
    }

    @Override
    public void onRebind(Intent intent) {
    }

    @Override
    public void onDestroy() {
        stopForeground(true);
    }

    /**
     * 自动登录
     */
    public void login() {
        // Runs on a new thread because the timestamp request below uses a blocking
        // HttpURLConnection.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences prefs = getSharedPreferences("preference", MODE_PRIVATE);
                String customIsbn = prefs.getString("customIsbn", "");
                String series = prefs.getString("series", "");
                // Local time in milliseconds is the fallback if the server timestamp cannot be
                // read.
                String timestamp = System.currentTimeMillis() + "";

                //请求使用服务器时间戳
                String urltimestamp = Util.API_HOST + "/api/jxwuser/timestamp";
                try {
                    URL url = new URL(urltimestamp);
                    HttpURLConnection hUrlConn = (HttpURLConnection) url.openConnection();
                    int state = hUrlConn.getResponseCode();
                    if (state == HttpURLConnection.HTTP_OK) {
                        InputStream is = hUrlConn.getInputStream();
                        BufferedReader br = new BufferedReader(new InputStreamReader(is, "utf-8"));
                        StringBuilder sb = new StringBuilder();
                        String readline = null;
                        while ((readline = br.readLine()) != null) {
                            sb.append(readline + "\n");
                        }
                        is.close();
                        // Only the text from the first "{" to the first "}" is parsed. Example: a
                        // body {"code":0,"data":"123"} sets timestamp to "123".
                        int start = sb.indexOf("{"), end = sb.indexOf("}");
                        String resultJson = start >= 0 && end > start ? sb.substring(start, end + 1) : null;

                        Logger.getLogger().e(" timestamp=" + timestamp);
                        if (resultJson != null) {
                            try {
                                //创建JSONObject的对象
                                JSONObject jsonObject = new JSONObject(resultJson);
                                timestamp = jsonObject.optString("data");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }


                String nonce = SignUtil.genrateKey();

                // TreeMap keeps its keys in natural order (apkIsbn, appsecret, nonce, series,
                // timestamp), so the signature input has a fixed order. The signing key is part of
                // the signed values but is not put in the URL.
                SortedMap<String, String> items = new TreeMap<String, String>();
                items.put("apkIsbn", customIsbn);
                items.put("series", series);
                items.put("timestamp", timestamp);
                items.put("nonce", nonce);
                items.put("appsecret", Constant.SIGN_KEY);

                String signature = SignUtil.signature(items);
                Logger.getLogger().e("自动注册登录 signature=" + signature);

                String url = Util.API_HOST + "/api/jxwuser/login?apkIsbn=" + customIsbn + "&series=" + series + "&timestamp=" + timestamp + "&nonce=" + nonce + "&signature=" + signature;
                Log.i("自动注册登录 ", "url_____ " + url);
                OkHttpClient client = new OkHttpClient();
                //2、创建Request对象
                Request request = new Request.Builder()
                        .url(url)
                        .build();

//3、创建Call对象
                Call call = client.newCall(request);

//4、加入调度的队列
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.d("自动注册登录", "login onFailure=" + e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        Log.d("自动注册登录", "login =" + response);
                        // OkHttp runs this callback on its own worker thread, not the main thread.
                        if (response.isSuccessful()) { //回调的方法执行在子线程。
                            String json = response.body().string();

                            try {
                                //创建JSONObject的对象
                                JSONObject jsonObject = new JSONObject(json);
                                Log.d("自动注册登录", "json =" + jsonObject);
                                // A reply without data.token throws JSONException, which is caught
                                // and leaves the stored token unchanged.
                                JSONObject data = jsonObject.getJSONObject("data");
                                String token = data.getString("token");
                                if (!TextUtils.isEmpty(token)) {
                                    Log.e("lyx", "自动注册登录-keep");
                                    //提交数据
                                    prefs.edit().putString("token", token).apply();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 检查token是否有效
     *
     * @param token
     */
    public void checkToken(String token) {
        // An empty or null token skips the check.
        if (TextUtils.isEmpty(token)) {
            return;
        }
        String url = Util.API_HOST + "/api/jxwuser/checktoken?token=" + token;
        OkHttpClient client = new OkHttpClient();
        //2、创建Request对象
        Request request = new Request.Builder()
                .url(url)
                .build();

//3、创建Call对象
        Call call = client.newCall(request);

//4、加入调度的队列
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("注册核实登录", "checkToekn onFailure=" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.d("注册核实登录", "checkToekn =" + response.code());
                if (response.isSuccessful()) { //回调的方法执行在子线程。
                    String json = response.body().string();
                    try {
                        //创建JSONObject的对象
                        JSONObject jsonObject = new JSONObject(json);
                        int code = jsonObject.getInt("code");
                        // Only the code field in the JSON body decides. A non-successful HTTP
                        // status skips the check and keeps the token.
                        if (code == 401) {
                            //需要重新注册
                            login();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Looks up the serial in this order: ro.serialno, then Build.getSerial on API 29 and above or
     * Build.SERIAL below, then persist.sys.serialno if the result is empty or shorter than 8
     * characters. Example: "ABC123" has 6 characters, so the persist property replaces it. Any
     * exception is swallowed and the value reached so far is returned.
     */
    public String getDeviceSerial() {
        String serial = "";
        try {
            serial = SystemPropertiesProxy.get(this, "ro.serialno");
            if (TextUtils.isEmpty(serial)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    serial = Build.getSerial();
                } else {
                    serial = Build.SERIAL;
                }
            }
            if (TextUtils.isEmpty(serial) || serial.length() < 8) {
                serial = SystemPropertiesProxy.get(this, "persist.sys.serialno");
            }
        } catch (Exception e) {
        }
        return serial;
    }
}
