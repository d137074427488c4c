/*
 * Application class for the launcher. Its main process sets up crash reporting, the video player
 * backend, a connectivity receiver and the app-control receiver. It also gathers device
 * identifiers from system properties, Build, sysfs, procfs and network interfaces, and registers
 * the device with a server. In regist() a background thread collects the identifiers and calls
 * register(), which sends an encrypted query. parseResult() then splits the reply into a status
 * code and a body, and saveCertification() stores the body in the "preference" SharedPreferences.
 * A "com.landarix.regist_success" broadcast is sent when that store succeeds.
 */
package com.garsavel.launcher;

import android.Manifest;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.SystemClock;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.garsavel.constant.Constant;
import com.garsavel.gk.ControlAppReceiver;
import com.garsavel.studyrecordprovider.util.StudyRecorderUtil;
import com.garsavel.launcher.particle.ItemOnClickListener;
import com.garsavel.launcher.util.Util;
import com.garsavel.utils.SystemPropertiesProxy;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.BuglyStrategy;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.Enumeration;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;

public class MyApp extends MultiDexApplication {
    private static final String TAG = "MyApp";
    /**
     * Set only in onCreate of the main process, so it stays null in any other process and before
     * onCreate runs.
     */
    protected static MyApp sInstance;
    public ItemOnClickListener mBottomBtnOnClickListener = null;
    public String apkv = "";
    public String series;
    public boolean isOnline;
    public static String customApk = "";
    public static Typeface customFont;

    /**
     * Compares this process's name to the package name, ignoring case. A secondary process such as
     * "pkg:remote" gives false, and so does a null name from getProName.
     */
    public boolean isAppProcess() {
        String processName = getProName();
        return processName != null && processName.equalsIgnoreCase(getPackageName());
    }

    /**
     * Walks the running-process list and returns the name of the entry whose pid matches this
     * process. Returns null if no entry matches.
     */
    public String getProName() {

        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
                .getRunningAppProcesses()) {
            try {
                if (appProcess.pid == pid) {
                    return appProcess.processName;
                }
            } catch (Exception e) {
                continue;
            }
        }
        return null;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run in attachBaseContext, before any class from a secondary dex file is loaded.
        // onCreate is too late for this.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // All setup is limited to the main process, so other processes of this app do not register
        // receivers or initialise crash reporting a second time.
        if (isAppProcess()) {
            Constant.setPlatFormType();
            sInstance = this;
            mBottomBtnOnClickListener = new ItemOnClickListener(this);
            canRegist = true;
            BuglyStrategy strategy = new BuglyStrategy();
            strategy.setAppChannel("jxwgb_Launcher_znyzpbosptv5");
            // Crash reports are keyed by Build.SERIAL as the device ID.
            strategy.setDeviceID(Build.SERIAL);
            Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false, strategy);
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(networkReceiver, filter);
            // Hook for extra setup. It is called only here, after the network receiver is
            // registered.
            initOnlineStudy();
            PlayerFactory.setPlayManager(Exo2PlayerManager.class);
            GSYVideoType.setShowType(-4);//切换全面屏适配模式
            // The catch lets app startup go on even if the control receiver fails to initialise.
            try {
                ControlAppReceiver.init(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Empty in this class. Being protected, a subclass can override it to add its own startup
     * work.
     */
    protected void initOnlineStudy() {

    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Android calls onTerminate only in emulated process environments, so this teardown does
        // not run on real devices.
        ControlAppReceiver.destroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        System.gc();
    }

    /**
     * Returns null until onCreate has run in the main process, and always returns null in other
     * processes.
     */
    public static MyApp getInstance() {
        return sInstance;
    }

    /**
     * Uses the same pid lookup as getProName, with the same null result when no process entry
     * matches.
     */
    public String getProcessName1() {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
                .getRunningAppProcesses()) {

            try {
                if (appProcess.pid == pid) {
                    return appProcess.processName;
                }
            } catch (Exception e) {
                continue;
            }
        }
        return null;
    }

    String serial;
    public String mToken;
    String mcpuid;
    private boolean canRegist;
    public String checkseriesToken;

    /**
     * Makes a fresh 16-byte random key with SecureRandom. register() uses it once as the XOR key
     * for the JSON payload.
     */
    private byte[] genrateKey() {
        SecureRandom goodrand = new SecureRandom();
        byte[] key = new byte[16];
        goodrand.nextBytes(key);
        return key;
    }

    /**
     * XORs the buffer in place, cycling through the key. With a 16-byte key, index 16 uses key[0]
     * again and index 17 uses key[1].
     */
    private void encodeXor(byte[] buffer, byte[] key) {
        int length = key.length;
        for (int i = 0; i < buffer.length; i++) {
            buffer[i] = (byte) (buffer[i] ^ key[i % length]);
        }
    }

    /**
     * Encrypts the buffer with the RSA public key embedded below as a Base64 X.509 spec, using
     * PKCS#1 padding. Any crypto failure is printed and null is returned.
     */
    private byte[] encodeRSA(byte[] buffer) {
        Cipher cipher;
        try {
            cipher = Cipher.getInstance("RSA/None/PKCS1Padding");
            String keyStr = "MDwwDQYJKoZIhvcNAQEBBQADKwAwKAIhAMRl646CuwCkA+kU3dvp5slwT7thqDGlKi6ar83bcMRzAgMBAAE=";
            X509EncodedKeySpec pubSpec = new X509EncodedKeySpec(Base64.decode(keyStr,
                    Base64.DEFAULT));
            KeyFactory factory = KeyFactory.getInstance("RSA");
            cipher.init(Cipher.ENCRYPT_MODE, factory.generatePublic(pubSpec));
            byte[] result = cipher.doFinal(buffer);
            return result;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Makes a synchronous GET with a new OkHttpClient on the calling thread, so it must not run on
     * the main thread. Returns the body text, or null if an IOException occurs.
     */
    private static String getRemoteRequest(String url) {
        String jsonStr = null;
        OkHttpClient httpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .build();
        Response response = null;
        try {
            response = httpClient.newCall(request).execute();
            jsonStr = response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return jsonStr;
    }
    String mMac;
    String mSeries;
    /**
     * Tries ro.serialno first, then Build.getSerial on Android 10 and later or Build.SERIAL before
     * that. A SecurityException is swallowed. Any result under 8 characters, such as "AB12CD" (6
     * characters), is replaced by persist.sys.serialno.
     */
    public String getDeviceSerialx() {
    String serialNo;
        serialNo = SystemPropertiesProxy.get(this, "ro.serialno");
        if (TextUtils.isEmpty(serialNo)) {
            //Android8.0之前可获取，8.0之后不能获取，需要ACCESS_FINE_LOCATION权限；
            //Android10之后系统应用获取需要READ_PRIVILEGED_PHONE_STATE权限，第三方权限申请不了；
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {//android10
                    serialNo = Build.getSerial();
                } else {
                    serialNo = Build.SERIAL;
                }
            } catch (SecurityException ex) {
                ex.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(serialNo) || serialNo.length() < 8) {
            serialNo = SystemPropertiesProxy.get(this, "persist.sys.serialno");
        }
        return serialNo;
    }
    /**
     * Same order as getDeviceSerialx, except that on Android 10 and later both phone-state
     * permissions are checked before Build.getSerial is called.
     */
    public String getDeviceSerial() {
        String serialNo;
        serialNo = SystemPropertiesProxy.get(this, "ro.serialno");
        if (TextUtils.isEmpty(serialNo)) {
            //Android8.0之前可获取，8.0之后不能获取，需要ACCESS_FINE_LOCATION权限；
            //Android10之后系统应用获取需要READ_PRIVILEGED_PHONE_STATE权限，第三方权限申请不了；
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {//android10
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
                        || ActivityCompat.checkSelfPermission(this, "android.permission.READ_PRIVILEGED_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
                    // This early return skips the length check, so the persist.sys.serialno
                    // fallback is not applied on this path.
                    return Build.SERIAL;
                }
                serialNo = Build.getSerial();
            } else {
                serialNo = Build.SERIAL;
            }
        }
        if (TextUtils.isEmpty(serialNo) || serialNo.length() < 8) {
            serialNo = SystemPropertiesProxy.get(this, "persist.sys.serialno");
        }
        return serialNo;
    }

    /**
     * Same lookup as getDeviceSerialx, but one catch covers every step. On an exception it returns
     * whatever serialNo held at that moment.
     */
    public String getDeviceSerial_LHCX() {
        String serialNo;
        serialNo = SystemPropertiesProxy.get(this, "ro.serialno");
        try {
            if (TextUtils.isEmpty(serialNo)) {
                //Android8.0之前可获取，8.0之后不能获取，需要ACCESS_FINE_LOCATION权限；
                //Android10之后系统应用获取需要READ_PRIVILEGED_PHONE_STATE权限，第三方权限申请不了；
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {//android10
                    serialNo = Build.getSerial();
                } else {
                    serialNo = Build.SERIAL;
                }
            }
            if (TextUtils.isEmpty(serialNo) || serialNo.length() < 8) {
                serialNo = SystemPropertiesProxy.get(this, "persist.sys.serialno");
            }
        } catch (Exception ex) {

        }
        return serialNo;
    }

    /**
     * Picks the source by SDK level: Build.getSerial on Android 9 and later, Build.SERIAL above
     * Android 6, and otherwise a reflective call to the hidden
     * android.os.SystemProperties.get("ro.serialno"). Any exception yields "".
     */
    public String get_JzyhSN() {
        //获取设备的SN序列号
        String SN = "";
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                SN = Build.getSerial();
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                SN = Build.SERIAL;
            } else {
                Class<?> c = Class.forName("android.os.SystemProperties");
                Method get = c.getMethod("get", String.class);
                SN = (String) get.invoke(c, "ro.serialno");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("LXH", "读取设备序列号异常：" + e.toString());
            SN = "";
        }
        Log.i("LXH", "设备的SN序列号:" + SN);
        return SN;
    }

    /**
     * Builds the named stats class by reflection and calls its getDeviceInfo(int). Returns null
     * when the class or method is missing or the call throws.
     */
    public static String getDeviceInfo360(int id) {
        try {
            Class<?> klass = Class.forName("com.qiku.controlstats.ControlStatsManager");
            Object controlStats = klass.newInstance();
            Method method = klass.getDeclaredMethod("getDeviceInfo", int.class);
            return (String) method.invoke(controlStats, id);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Returns Build.getSerial on Android 10 and later and Build.SERIAL before that. If a
     * SecurityException is thrown, it returns the initial "".
     */
    public static String getSnZnqpxdfptv5() {
        String serialNo = "";
        try {
            if (TextUtils.isEmpty("")) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {//android10
                        serialNo = Build.getSerial();
                        Log.d("HXZ", "serialno" + serialNo);
                    } else {
                        serialNo = Build.SERIAL;
                    }
                } catch (SecurityException ex) {
                    ex.printStackTrace();
                }
            }
        } catch (SecurityException ex) {
            ex.printStackTrace();
        }
        return serialNo;
    }

    /**
     * The pattern matches tabs, CR, LF or any run of whitespace, and each match is replaced with
     * nothing. For example, " a b\n" becomes "ab". A null input returns "".
     */
    public String replaceBlank(String str) {
        String dest = "";
        if (str != null) {
            Pattern p = Pattern.compile("\t|\r|\n|\\s*");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
        }
        return dest;
    }

    /**
     * Formats each interface's hardware address but keeps only the one named wlan0. Returns null
     * if there is no wlan0 with a non-empty address. SocketException from the enumeration reaches
     * the caller.
     */
    public String macAddress() throws SocketException {
        String macSerial = null;
        NetworkInterface currentInterface;
        byte[] mac;
        for (Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces(); interfaces.hasMoreElements();) {
            currentInterface = interfaces.nextElement();
            mac = currentInterface.getHardwareAddress();
            if (mac == null || mac.length == 0) continue;
            String tempStr = "";
            StringBuilder stringBuilder = new StringBuilder();
            for (byte b : mac) {
                // %02x applied to a byte formats negative values as unsigned, so the byte -85
                // becomes "ab:".
                stringBuilder.append(String.format("%02x:", b));
            }
            if (stringBuilder.length() > 0) {
                // Removes the trailing colon, giving for example "0a:1b:ab".
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            }
            tempStr = stringBuilder.toString();

            if (currentInterface.getName().equals("wlan0")) {
                macSerial = tempStr;
            }
        }
        return macSerial;
    }

    /**
     * Reads the first line of the eMMC card's serial file in sysfs. Returns "" if reading fails,
     * and null if the file is empty, because readLine then returns null.
     */
    public String getUserInfo() {
        String diskSerial = "";
        try {
            String mmcPath = "/sys/class/mmc_host/mmc0/mmc0:0001/serial";
            File file;
            FileInputStream in;
            InputStreamReader streamReader;
            BufferedReader bufferedReader;

            file = new File(mmcPath);
            in = new FileInputStream(file);
            streamReader = new InputStreamReader(in);
            bufferedReader = new BufferedReader(streamReader);
            String line = null;
            line = bufferedReader.readLine();
            bufferedReader.close();
            diskSerial = line;

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return diskSerial;
    }

    /**
     * Scans at most 99 lines of /proc/cpuinfo for one containing "Serial" and returns the trimmed
     * text after its first colon. For example, "Serial\t\t: 0000abcd" gives "0000abcd". Returns
     * null if no such line is found.
     */
    public static String getCPUSerial() {
        String str = "", strCPU = "", cpuAddress = null;
        File file;
        FileInputStream in;
        InputStreamReader inputStreamReader;
        LineNumberReader input = null;

        try {
            file = new File("/proc/cpuinfo");
            in = new FileInputStream(file);
            inputStreamReader = new InputStreamReader(in);
            input = new LineNumberReader(inputStreamReader);
            for (int i = 1; i < 100; i++) {
                str = input.readLine();
                if (str != null) {

                    if (str.indexOf("Serial") > -1) {
                        strCPU = str.substring(str.indexOf(":") + 1,
                                str.length());
                        cpuAddress = strCPU.trim();
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }

        return cpuAddress;
    }

    /**
     * Same scan as getCPUSerial, but over /proc/rknand for a "FLASH ID" line. It returns "" rather
     * than null when the line is not found.
     */
    public static String getRKSerial() {
        String str = "";
        String cpuAddress = "";
        File file;
        FileInputStream in;
        InputStreamReader inputStreamReader;
        LineNumberReader input = null;

        try {
            file = new File("/proc/rknand");
            in = new FileInputStream(file);
            inputStreamReader = new InputStreamReader(in);
            input = new LineNumberReader(inputStreamReader);
            for (int i = 1; i < 100; i++) {
                str = input.readLine();
                if (str != null) {

                    if (str.indexOf("FLASH ID") > -1) {
                        cpuAddress = str.substring(str.indexOf(":") + 1,
                                str.length());
                        cpuAddress = cpuAddress.trim();
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }

        return cpuAddress;
    }

    /**
     * Returns null straight away for a negative version or an empty platform. Otherwise it builds
     * the JSON, XORs its UTF-8 bytes with a fresh key and RSA-encrypts that key. Both results go
     * into the query as URL-encoded Base64. The return value is the server body, or null on a JSON
     * or encoding error.
     */
    public String register(int version, String platform, String mac, String series, String serial, String mobile, String cpuid) {
        if (version < 0 || platform == null || platform.isEmpty()) {
            return null;
        }
        String result = null;
        JSONObject jsonObject = new JSONObject();
        String key, sign;
        try {
            mMac = mac;
            if (!TextUtils.isEmpty(mac)) {
                // The MAC is sent Base64-encoded under "content" and is left out when empty.
                jsonObject.put("content", Base64.encodeToString(mac.getBytes("utf8"), Base64.NO_WRAP));
            }
            jsonObject.put("version", version);
            jsonObject.put("platform", platform);
            jsonObject.put("apkIsbn", "znyzpbosptv5");
            jsonObject.put("extraIsbn", "znyzpbosptv5");
            jsonObject.put("series", series);
            if (!TextUtils.isEmpty(mobile)) {
                jsonObject.put("mobile", mobile);
            }
            jsonObject.put("type", "wifi");
            // "serial" prefers the hardware serial over cpuid. mSeries, however, ends up as cpuid
            // whenever cpuid is present, because the block below overwrites it.
            if (!TextUtils.isEmpty(serial)) {
                jsonObject.put("serial", serial);
                mSeries = serial;
            } else if (!TextUtils.isEmpty(cpuid)) {
                jsonObject.put("serial", cpuid);
                mSeries = cpuid;
            }
            if (!TextUtils.isEmpty(cpuid)) {
                jsonObject.put("cpuid", cpuid);
                mSeries = cpuid;
            }
            String jsonStr = jsonObject.toString();
            byte[] rsaKey = genrateKey();
            byte[] encodeKey = encodeRSA(rsaKey);
            byte[] data = jsonStr.getBytes("utf8");
            // The plain random key is needed here, so the XOR runs after the key was RSA-encrypted
            // into a separate array.
            encodeXor(data, rsaKey);

            String keyBase64 = null;
            String signBase64 = null;
            keyBase64 = new String(Base64.encode(encodeKey, Base64.NO_WRAP), "utf8");
            signBase64 = new String(Base64.encode(data, Base64.NO_WRAP), "utf8");
            // URL-encoding is needed because Base64 output can contain '+', '/' and '=', which
            // would otherwise break the query string.
            key = URLEncoder.encode(keyBase64, "utf8");
            sign = URLEncoder.encode(signBase64, "utf8");
            String url = Util.HOST + "/platform/platformsign.php?version=1&key=" + key + "&sign=" + sign + "&vct=1.0";
            Log.e("url:",url);
            Log.e("gwj:", url);
            // This is a blocking network call, which is why regist() calls register() from its own
            // thread.
            result = getRemoteRequest(url);
            Log.e("zzj", "getRemoteRequest, result=======================:" + result);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
        return result;
    }

    /**
     * Splits the body on '-'. The first part is stored as "cert", and a third part, if present, as
     * "series". For example, "abc-x-S1" gives cert "abc" and series "S1". commit() writes
     * synchronously and its result is returned.
     */
    public boolean saveCertification(String certification) {
        String[] results = certification.split("-");
        SharedPreferences preferences = getSharedPreferences("preference", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("cert", results[0]);

        try {
            editor.putString("apkIsbn", "A89S");
            editor.putString("customIsbn", "znyzpbosptv5");
            editor.putString("registFlag", "znyzpbosptv5");
            editor.putString("seris", mSeries);
            editor.putBoolean("isFirstIn", false);
            editor.putString("registMac", mMac + "5.0-xwzdxx-znkypc-wtznyy-"
                    + "tuling" + "-" + "online" + "-keda-ocrcd-" + "ABC");
            if (results.length > 2) {
                editor.putString("series", results[2]);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return editor.commit();
    }

    /**
     * Reads the status from the first four characters. If the fourth is '-', the code is the first
     * three; otherwise the code is "100". The rest starts at index 4. "200-CERT-x" gives
     * ["200","CERT-x"]. Under 4 characters gives null.
     */
    public String[] parseResult(String result) {

        if (result == null) {
            return null;
        }

        if (result == null || result.length() < 4) {
            return null;
        }

        String retStr = result.substring(0, 4);
        if (retStr.endsWith("-")) {
            retStr = retStr.substring(0, 3);
        } else {
            retStr = Integer.toString(100);
        }
        String[] retArrays = new String[]{retStr, result.substring(4)};
        return retArrays;
    }

    /**
     * canRegist is false while the worker thread runs and is set back to true at its end, whatever
     * the outcome. The thread collects the identifiers, registers, and on a code of 200 or 201
     * stores the certificate and broadcasts success.
     */
    private void regist() {
        canRegist = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                serial = getUserInfo();
                // Only an empty string triggers the fallback to the flash ID. A null from an empty
                // serial file is passed on unchanged.
                if ("".equals(serial)) {
                    serial = MyApp.getRKSerial();
                }
                mcpuid = MyApp.getCPUSerial();
                Log.e("zzj", "serial=:" + serial + ",cpuid=" + mcpuid);
                if (mcpuid != null) {
                    // A CPU serial containing a run of fifteen zeros is treated as unusable and
                    // dropped, so register() uses the hardware serial instead.
                    if (mcpuid.contains("000000000000000")) {
                        mcpuid = null;
                    }
                }
                String mac = null;
                // Up to five back-to-back attempts, stopping at the first non-null wlan0 address.
                for (int i = 0; i < 5; i++) {
                    try {
                        mac = macAddress();
                    } catch (SocketException ex) {
                        ex.printStackTrace();
                    }
                    if (mac != null) break;
                }
                String serialTmp = "";
                final String[] s = {serialTmp};
                s[0] = getDeviceSerial();
                Log.e("zzj","s12=:"+s[0]);
                if (s[0].contains("") || s[0].contains("unknown")) {
                    s[0] = getDeviceSerialx();
                    Log.e("gwj","xxx");
                }
                Log.e("zzj","s13=:"+s[0]);

                // The device serial goes in as "series", while the eMMC or flash serial and the
                // CPU serial go in as "serial" and "cpuid".
                String result = register(1, "A89S", mac, s[0], serial, null, mcpuid);
                String[] retArrays = parseResult(result);
                if (retArrays != null) {
                    try {
                        // A non-numeric code such as "OK1" throws NumberFormatException, which is
                        // caught, so nothing is saved.
                        int code = Integer.parseInt(retArrays[0], 10);
                        if (code >= 200 && code <= 201) {
                            if (saveCertification(retArrays[1])) {
                                Intent intent = new Intent("com.landarix.regist_success");
                                // Other components listen for this action to learn that the
                                // certificate has been stored.
                                sendBroadcast(intent);
                            }
                        }
                    } catch (NumberFormatException ex) {
                        ex.printStackTrace();
                    }
                }
                canRegist = true;
            }
        }).start();
    }

    /**
     * On each connectivity change with an active, connected network, it queries all study records
     * through StudyRecorderUtil.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("zzj", "networkReceiver=" + intent.getAction());
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // getActiveNetworkInfo returns null when no network is active, which is why the
                // null check comes before isConnected.
                NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                if (info != null && info.isConnected()) {
                    Log.d("zzj", "networkReceiver=" + info.getType());
                    SharedPreferences preferences = getSharedPreferences("preference", 0);
                    preferences.getString("customIsbn", "");
                    StudyRecorderUtil.queryAllStudyRecord(context);

                }
            }
        }
    };

}
