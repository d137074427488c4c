/*
 * Gives subclasses an edge-to-edge window with transparent system bars and creates default
 * directories on external storage. Only when the concrete class's simple name is ThemeActivity
 * does it add network work: networkReceiver is registered in onCreate and unregistered in
 * onDestroy, and each onResume runs basecheckUpdate, whose OkHttp callback counts listed packages
 * newer than the installed ones and posts a DialogUpdate on the UI thread. On a connectivity
 * broadcast with a connected network, mPlatformSignature is started; if its error callback asks
 * for verification, a new thread runs register, a signed blocking GET whose answer clears or
 * stores values in the "preference" SharedPreferences.
 */
package com.garsavel.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.welsara.engine.platsign.PlatSignatureWrapper;
import com.garsavel.constant.Constant;
import com.garsavel.gk.SPUtils;
import com.garsavel.launcher.util.Logger;
import com.garsavel.launcher.util.UserData;
import com.garsavel.launcher.util.Util;
import com.garsavel.launcher.view.DialogUpdate;
import com.garsavel.studyrecord.StudyRecordMng;
import com.garsavel.utils.SystemPropertiesProxy;

import java.io.File;
import java.io.IOException;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.SortedMap;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Deprecation warnings are silenced for the whole class because it relies on NetworkInfo,
 * CONNECTIVITY_ACTION, Build.SERIAL, system UI visibility flags and the Apache HTTP client.
 */
@SuppressWarnings("deprecation")
public abstract class BaseThemeActivity extends BaseActivity {

    /**
     * Assigned in onCreate before networkReceiver is registered, so the receiver never sees it
     * unset.
     */
    PlatSignatureWrapper mPlatformSignature;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor and setNavigationBarColor need API 21. Clearing the translucent flags
        // and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the transparent colors take effect,
        // while the layout flags let content draw behind both bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
        createDefDirs();
        mPlatformSignature=new PlatSignatureWrapper(this);
        // The check uses the exact simple name, so any other subclass, including one that extends
        // ThemeActivity, gets no receiver and no update check.
        if(getClass().getSimpleName().equals("ThemeActivity")){
            registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Must stay the same test as in onCreate, because unregisterReceiver throws
        // IllegalArgumentException for a receiver that was never registered.
        if(getClass().getSimpleName().equals("ThemeActivity")){
            unregisterReceiver(networkReceiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applied again on each resume, because the system can reset these flags while the
        // activity is in the background. Sticky immersive mode hides the navigation bar, and a
        // swipe shows it only for a moment.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        if(getClass().getSimpleName().equals("ThemeActivity")){
            // This runs on every resume, so coming back to the activity sends a new request and
            // can show the update dialog again.
            basecheckUpdate();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs only when focus is gained, never when it is lost.
        if (hasFocus) {
            StudyRecordMng.stopCount(this);
        }
    }
    /**
     * Reads relative paths from the default_directories array and creates each one under the
     * external storage root. Each is then made readable by all users (ownerOnly is false). If
     * mkdirs fails, setReadable on the missing path just returns false.
     */
    private void createDefDirs() {
        String[] defDir = getResources().getStringArray(R.array.default_directories);
        if (defDir == null)
            return;
        String base = Environment.getExternalStorageDirectory().getAbsolutePath();
        File dir;
        String dirPath;
        for (String path : defDir) {
            // For example, a root of /storage/emulated/0 and the entry a/b give
            // /storage/emulated/0/a/b, and mkdirs creates both levels.
            dirPath = base +  "/" + path;
            dir = new File(dirPath);
            if (!dir.exists())
                dir.mkdirs();
            dir.setReadable(true, false);
        }
    }
    // base checkUpdate
    private void basecheckUpdate(){
        // The serial is the saved "series" preference if it is set. Otherwise it comes from
        // getDeviceSerial, falling back to MyApp's getDeviceSerialx when that returns "unknown" or
        // empty.
        final SharedPreferences preferences = getSharedPreferences("preference", MODE_PRIVATE);

        String sSeries = preferences.getString("series", "");;
        if(!TextUtils.isEmpty(preferences.getString("series", ""))){
            sSeries = preferences.getString("series", "");
        }else{
            // Any exception here, such as a SecurityException from Build.getSerial, is swallowed
            // and leaves sSeries empty, so the request is still sent with an empty series.
            try{
                String sn=getDeviceSerial();
                if("unknown".equals(sn)||TextUtils.isEmpty(sn)){
                    sn=MyApp.getInstance().getDeviceSerialx();
                }
                sSeries=sn;
            }catch (Exception e){}
        }
        // enqueue runs the request on OkHttp's worker threads, so neither callback runs on the
        // main thread.
        OkHttpClient mOkHttpClient= new OkHttpClient();
        //创建一个Request
        final Request request = new Request.Builder()
                .url(URL_OTA+"&series="+sSeries+"&deviceType=OTHER").build();
        //new call
        Call call = mOkHttpClient.newCall(request);
        //请求加入调度
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failure is only logged; the next try happens on the next resume.
                Log.d("zzj", "onFailure="+e.getMessage());
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Still on the OkHttp worker thread, so getOtaData must hand any UI work to the
                // main thread.
                getOtaData(response);
            }
        });
    }
    /**
     * synchronized serializes responses from overlapping checks on this activity. A package is
     * counted when its listed versionCode is above the installed one. For example, A listed at 5
     * and installed at 3 counts, B listed at 2 and installed at 2 does not, and C not installed is
     * skipped. That gives 1, so the dialog gets "1".
     */
    private synchronized void getOtaData(Response response) throws IOException {
        Log.d("zzj", "onResponse="+response);
        // Any non-2xx response skips parsing and goes straight to close.
        if (response.isSuccessful()) {

            // string() reads the whole body and consumes it, so it can be read only once.
            String result = response.body().string();
            PackageManager pm = MyApp.getInstance().getPackageManager();
            Log.d("zzj", "获取数据成功了:" + result);
            try {
                JSONObject json_result = new JSONObject(result);
                // A missing or non-array "data" throws JSONException, which is caught below, so no
                // dialog is shown.
                JSONArray data = json_result.getJSONArray("data");//获取JSON数组
                int needUpdateNum = 0;
                for (int i = 0; i < data.length(); i++) {
                    JSONObject app = data.optJSONObject(i);
                    // optInt gives 0 when the key is missing, so such an entry never beats a
                    // positive installed versionCode.
                    int versionCode = app.optInt("versionCode");
                    String packageName = app.optString("packageName");
                    try {
                        // Throws NameNotFoundException for packages that are not installed. The
                        // inner catch skips that entry, so only installed apps can be counted.
                        PackageInfo pi = pm.getPackageInfo(packageName, 0);
                        if (versionCode > pi.versionCode) {
                            needUpdateNum++;
                            Log.e("num:", "" + needUpdateNum);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                Log.e("finalnum:",""+needUpdateNum);
                // Copied to a local because needUpdateNum is reassigned in the loop, so it is not
                // effectively final and the anonymous Runnable cannot capture it.
                int finalNum = needUpdateNum;
                // The dialog must be created on the UI thread, and this method runs on an OkHttp
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (finalNum > 0) {

                            DialogUpdate dialogUpdate = new DialogUpdate(BaseThemeActivity.this, ""+finalNum);
                            dialogUpdate.show();
                        } else {
                            Log.e("jjjj","333333333");
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Frees the connection after both the successful and the unsuccessful branch.
        response.close();
    }
    /*获取主密码*/
    public  void getMasterPassword(){

        try{
            // With no saved token no request is made, and the stored master password stays as it
            // was.
            if(TextUtils.isEmpty(SPUtils.getToken())){
                return;
            }
            OkHttpClient mOkHttpClient= new OkHttpClient();
            //创建一个Request
            final Request request = new Request.Builder().addHeader("token",SPUtils.getToken())
                    .url(URL_MASTER_PASSWORD).build();
            Call call = mOkHttpClient.newCall(request);
            //请求加入调度
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.d("zzj", "onFailure="+e.getMessage());
                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String response_data=null;
                    try{
                        response_data=response.body().string();
                        JSONObject jsonObject=new JSONObject(response_data);
                        // "data" is read with optString and parsed again, so it must hold a JSON
                        // object. If it is missing, parsing "" throws, the empty catch ignores it,
                        // and UserData is left unchanged.
                        UserData.setMasterPassword(new JSONObject(jsonObject.optString("data")).optString("allpasswd"));
                        Log.d("zzj", "response received");
                    }catch (Exception e){
                    }
                }
            });
        }catch (Exception e){

        }
    }
    /**
     * 获取设备的序列号
     */
    public String getDeviceSerial() {
        // Tries the sources in order: the ro.serialno property, then Build.getSerial on Q and
        // later or Build.SERIAL before that, then persist.sys.serialno. Build.getSerial throws
        // SecurityException without the needed permission.
        String serial = SystemPropertiesProxy.get(this, "ro.serialno");
        if(TextUtils.isEmpty(serial)){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                serial = Build.getSerial();
            } else {
                serial = Build.SERIAL;
            }
        }
        // The last source is also used for short serials. For example, "ABC123" has 6 characters,
        // which is under 8, so persist.sys.serialno replaces it.
        if(TextUtils.isEmpty(serial)||serial!=null&&serial.length() <8 ){
            serial = SystemPropertiesProxy.get(this, "persist.sys.serialno");
        }
        return serial;
    }
    /**
     * onReceive runs on the main thread, and register does a blocking network call, so register is
     * started on a new thread. Running it here would throw NetworkOnMainThreadException.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // The broadcast also fires on disconnect. The null and isConnected checks let only
                // a connected active network go ahead.
                NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();

                if (activeNetwork != null && activeNetwork.isConnected()) {
                    // 网络连接可用
                    mPlatformSignature.start(new PlatSignatureWrapper.OnVerify() {
                        @Override
                        public void onError (boolean needVerify){
                            // Registration is checked only when the wrapper's error callback
                            // passes needVerify as true.
                            if (needVerify) {

                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        String apkV;
                                        String  registFlagV;
                                        String series,seris,registMac;
                                        // Missing keys give null. register then adds the text
                                        // "null" for appIsbn or series to the URL. The mac,
                                        // customIsbn and seris values are only used in register's
                                        // log line.
                                        SharedPreferences preferences = getSharedPreferences("preference", MODE_PRIVATE);
                                        apkV = preferences.getString("customIsbn", null);
                                        registFlagV = preferences.getString("registFlag", null);
                                        series=preferences.getString("series",null);
                                        seris=preferences.getString("seris",null);
                                        registMac=preferences.getString("registMac",null);
                                        register(Util.API_HOST, registMac,  apkV,registFlagV,series,seris);

                                    }
                                }).start();

                            }
                        }
                    });
                }
            }
        }
    };
    /**
     * Both constants are built once at class load. URL_OTA already holds "?apkIsbn=", so
     * basecheckUpdate adds further parameters with "&".
     */
    private static final String URL_OTA = Util.API_HOST + "/api/jxwota/apk/checkBySn?apkIsbn=" + BuildConfig.APKV;
    private static final String URL_MASTER_PASSWORD=Util.API_HOST+"/api/jxwdevice/getconfig";
    //========================核实注册========================

    private String register(String apiHost, String mac,  String apkV,String RegistFlagV,String seriesV,String serisV) {
      Logger.getLogger().e("核实注册" + mac + ",series="+seriesV+",serial="+serisV+",apkV="+apkV);
        try {
            // Each query parameter is also put into the sorted map that gets signed. appsecret
            // goes only into the map, so it is signed but never sent, and the signature is added
            // to the URL last.
            String getUrl = apiHost + "/api/jxwregister/v2/checkseries?";
            SortedMap<String, String> parameters = new TreeMap<String, String>();
            parameters.put("appIsbn", RegistFlagV);
            getUrl += "appIsbn=" + RegistFlagV;
            parameters.put("series", seriesV);
            getUrl += "&series=" + seriesV;
            parameters.put("type", "default");
            getUrl += "&type=" + "default";
            final SharedPreferences preferences = getSharedPreferences("preference", MODE_PRIVATE);
            // This is the token saved by an earlier successful check. It is sent only when
            // non-empty, so a first check goes without it.
            String token = preferences.getString("checkseriesToken", "");
            if (!TextUtils.isEmpty(token)){
                parameters.put("token", ""+token);
                getUrl += "&token="+token;
            }
            // A new timestamp and nonce on every call make each signature different.
            long timestamp = System.currentTimeMillis();
            parameters.put("timestamp", "" + timestamp);
            getUrl += "&timestamp=" + timestamp;
            String nonce = com.welsara.engine.platsign.SignUtil.genrateKey();
            parameters.put("nonce", nonce);
            getUrl += "&nonce=" + nonce;
            parameters.put("appsecret", Constant.SIGN_KEY);
            getUrl += "&signature=" + com.welsara.engine.platsign.SignUtil.signature(parameters);
Logger.getLogger().e("核实注册 url=====:"+getUrl);

                // This is a blocking call, which is why register runs on its own thread.
                String result = getRemoteRequest(getUrl);
            Logger.getLogger().e("核实注册 getRemoteRequest, result==:"+result);
                if (result != null) {
                    JSONObject jo = new JSONObject(result);
                    // Only code "0" changes any state. Any other code returns the raw body without
                    // touching preferences. A missing flag key makes getBoolean throw, and the
                    // catch then returns null.
                    if (jo.getString("code").equals("0")) {
                        jo = new JSONObject(jo.getString("data"));
                        // If any of the three flags is set, SnRepeatActivity is started with the
                        // server's message. Then series, customIsbn, token, checkseriesToken and
                        // the in-memory token are cleared. The not-registed branch clears the same
                        // values without starting an activity.
                        if (jo.getBoolean("tokenException") || jo.getBoolean("disabled") || jo.getBoolean("expired")) {
                            Intent intent = new Intent(this, SnRepeatActivity.class);
                            intent.putExtra("exceptionMsg", jo.getString("exceptionMsg"));
                            startActivity(intent);
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putString("series", "");
                            editor.putString("customIsbn", "");
                            editor.putString("token","");
                            editor.putString("checkseriesToken","");
                            editor.apply();
                            MyApp.getInstance().checkseriesToken = "";
                        }else if (!jo.getBoolean("registed")){
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putString("checkseriesToken","");
                            editor.putString("series","");
                            editor.putString("customIsbn","");
                            editor.putString("token","");
                            editor.apply();
                            MyApp.getInstance().checkseriesToken = "";
                        }else{
                            MyApp.getInstance().checkseriesToken = jo.getString("token");
                            // Saved so that the next register call sends it as the token
                            // parameter.
                            preferences.edit().putString("checkseriesToken", MyApp.getInstance().checkseriesToken).apply();
                        }
                    }
                    return result;
                }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
    /**
     * Performs a GET with the Apache client and returns the body, or null on any error except
     * UnknownHostException, which is rethrown. register catches that exception too and returns
     * null.
     */
    private static String getRemoteRequest(String url) throws UnknownHostException {
        org.apache.http.client.HttpClient httpClient = new org.apache.http.impl.client.DefaultHttpClient();
        org.apache.http.client.methods.HttpGet httpGet = new org.apache.http.client.methods.HttpGet(url);
        try {
            org.apache.http.HttpResponse response = httpClient.execute(httpGet);
            org.apache.http.HttpEntity entity = response.getEntity();

            java.io.BufferedReader reader = new java.io.BufferedReader(new java.io.InputStreamReader(
                    entity.getContent()));
            String line = null;
            StringBuffer sb = new StringBuffer();
            // readLine drops line breaks, so a body of several lines comes back joined with no
            // separators.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();
            return sb.toString();
        } catch (UnknownHostException e) {
            throw e;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
    /**
     * Builds key=value pairs in the map's sorted key order, joined by '&', then hashes them. For
     * example, {a=1, b=2} gives "a=1&b=2". The map must not be empty, because setLength(-1)
     * throws. A null value is added as "null".
     */
    public static String signature(SortedMap<String, String> parameters) {
        StringBuilder plaintext = new StringBuilder();
        for (String key : parameters.keySet()) {
            plaintext.append(key).append('=').append(parameters.get(key))
                    .append('&');
        }
        plaintext.setLength(plaintext.length() - 1);
        return encryptSHA1(plaintext.toString());
    }
    /**
     * Returns the 20-byte SHA-1 digest as 40 lowercase hex characters. getBytes uses the platform
     * default charset.
     */
    public static String encryptSHA1(String encryptStr) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
            messageDigest.update(encryptStr.getBytes());
            byte byteBuffer[] = messageDigest.digest();
            StringBuffer hexValue = new StringBuffer();
            for (int i = 0; i < byteBuffer.length; i++) {
                // The mask turns a signed byte into 0–255, so -1 becomes 255 and is written "ff".
                // Values under 16 get a leading zero, so 10 becomes "0a" and every byte takes
                // exactly two characters.
                int val = byteBuffer[i] & 0xff;
                if (val < 16) {
                    hexValue.append("0");
                }
                hexValue.append(Integer.toHexString(val));
            }
            return hexValue.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }
}
