/*
 * Registration screen shown as a window sized to 70% of the display. The user types a series code
 * and an 11-digit phone number, and a button starts registration. The click handler validates
 * input on the main thread. A worker thread then gathers the MAC address and device identifiers,
 * may swap the typed series for a device serial when it passes a local check, and calls
 * MyApp.register. The reply comes back to the main thread through a post on a view, where the
 * certificate is saved and the result shown.
 */
package com.garsavel.engine.platsign;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garsavel.launcher.MyApp;
import com.garsavel.launcher.R;
import com.garsavel.utils.SystemPropertiesProxy;

import java.io.IOException;
import java.net.SocketException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class MainActivity extends Activity {
    private static final String TAG = "zzj";
    public static final String CERTIFICATION = "cert";
    public static final String SERIS = "seris";
    public static final String CUSTOMISBN = "customIsbn";
    public static final String PLATFORM = "A89S"; // A89S
    public static final String APKV = "znyzpbosptv5";
    public static final String APKISBN = "apkIsbn";
    public static final String PREFERENCE = "preference";
    public static final String REGISTFLAG = "znyzpbosptv5";

    private Button mRegister;
    private EditText mInputSeries;
    /**
     * Replies from 200 to 201 inclusive count as success; other codes are described through
     * getErrorString.
     */
    public static final int ERROR_OK = 200;
    public static final int ERROR_SERVER_ERROR = 100;
    public static final int ERROR_ALREADY_REGISTERD = 201;
    /**
     * Indexed by code minus 100, so entry i describes code 100 + i.
     */
    public static final int[] ERROR_STRING = {
            R.string.register_error_server_error, // 100
            R.string.register_error_invalid_platform, // 101
            R.string.register_error_invalid_series, // 102
            R.string.register_error_invalid_device, // 103
            R.string.register_error_series_used, // 104
            R.string.register_error_device_used, // 105
    };
    /**
     * CPU serial sent with the request; it is cleared to null when it holds a run of fifteen
     * zeros.
     */
    String mcpuid;

    private boolean mUseJHTServer = false;
    private EditText phoneNum;
    private TextView text1;
    private TextView text2;
    private TextView textw;
    private LinearLayout ll_phone;
    private ImageView back;

    /**
     * Per-user identifier for the request, from getUserInfo or, when that is an empty string, from
     * getRKSerial.
     */
    String serial;
    /**
     * Set false in onCreate; the worker thread registers when this is true or the series is
     * non-empty.
     */
    boolean registerFlag;
    /**
     * Alphabet for the check character of a non-numeric series: the expected last character is
     * chars[x % 20], where x is the XOR of all earlier characters.
     */
    public static char chars[] = {'a', 'b', 'c', 'd', 'e', 'f', 'h', 'j', 'k', 'm', 'n',
            'p', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y'};

    /**
     * Hands the no-network prompt to WIFI_Listener, and every way out of that prompt finishes this
     * activity.
     */
    private void showAlertdialog() {
        WIFI_Listener wifilistener = new WIFI_Listener(this);
        wifilistener.showAlertDialog();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Checked on each start, so the prompt appears whenever the activity becomes visible
        // without a connected network.
        if (network() == false) {
            showAlertdialog();
        }
    }

    /**
     * Strips tabs, line breaks and all other whitespace, and returns an empty string rather than
     * null for null input. For example, " a b\n" becomes "ab".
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key so it never closes the registration screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * True only when an active network exists and reports itself connected; no active network
     * counts as offline.
     */
    private boolean network() {
        ConnectivityManager cm = (ConnectivityManager) MainActivity.this.getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (network == null) {
            return false;
        } else if (network.isConnected() == false) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("dimen:", "" + this.getResources().getDimension(R.dimen.x480));
        Log.e("dimen:", "" + this.getResources().getDimension(R.dimen.y768));
        // Must run before setContentView, because a window feature cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);     //隐藏标题栏

        setContentView(R.layout.activity_main);
        Display d = this.getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        WindowManager.LayoutParams p = this.getWindow().getAttributes();  //获取对话框当前的参数值
        // On a 1280x800 display this gives an 896x560 window.
        p.width = (int) (d.getWidth() * 0.7); //宽度设置为屏幕的0.7
        p.height = (int) (d.getHeight() * 0.7); //高度设置为屏幕的0.7

        this.getWindow().setAttributes(p);     //设置生效

        mInputSeries = (EditText) findViewById(R.id.register_series);
        phoneNum = (EditText) findViewById(R.id.register_phone);

        mRegister = (Button) findViewById(R.id.register_go);
        ll_phone = (LinearLayout) findViewById(R.id.ll_phone);

        registerFlag = false;
        mRegister.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty field and a field that is not exactly 11 digits get separate prompts.
                // ispsd alone would accept an empty string, so the length checks do that work.
                String s = phoneNum.getText().toString();
                if (s != null && s.length() == 0) {
                    Toast.makeText(MainActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
                } else if (s != null && ((s.length() != 11) || !ispsd(s))) {
                    Toast.makeText(MainActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                } else {
                    // Without a connection, Wi-Fi settings open and nothing is sent; the button
                    // has not been disabled yet at this point.
                    if (network() == false) {
                        Intent it = new Intent(
                                android.provider.Settings.ACTION_WIFI_SETTINGS);
                        startActivity(it);
                        return;
                    }
                    // Disabled before any work starts so a second tap cannot launch a parallel
                    // request; each later outcome enables it again.
                    mRegister.setEnabled(false);
                    final String series = mInputSeries.getText().toString();
                    serial = MyApp.getInstance().getUserInfo();
                    // Only an empty string falls back to getRKSerial; a null serial is passed on
                    // unchanged.
                    if ("".equals(serial)) {
                        serial = MyApp.getInstance().getRKSerial();
                    }
                    mcpuid = MyApp.getInstance().getCPUSerial();
                    Log.e(TAG, "serial=:" + serial + "," + "cpuid=" + mcpuid);
                    if (mcpuid != null && mcpuid.contains("000000000000000")) {
                        mcpuid = null;
                    }

                    // At least one of user serial, CPU serial or typed series is needed; with
                    // none, the request stops here and the button is re-enabled.
                    if (TextUtils.isEmpty(serial) && TextUtils.isEmpty(mcpuid) && (series == null || series.isEmpty())) {
                        showDialog(getString(R.string.invalid_series));
                        mRegister.setEnabled(true);
                        return;
                    }

                    // Identifier lookups and the register call run off the main thread; every UI
                    // update is posted back through mInputSeries.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Up to five attempts. If each one throws or returns null, mac stays
                            // null and registration still goes ahead with it.
                            int i = 5;
                            String mac = null;
                            while (i-- > 0) {
                                try {
                                    mac = MyApp.getInstance().macAddress();
                                } catch (SocketException e) {
                                    e.printStackTrace();
                                }
                                if (mac != null) {
                                    break;
                                }
                            }
                            // With registerFlag false, an empty series ends in the invalid-series
                            // dialog in the else branch.
                            if (registerFlag || !TextUtils.isEmpty(series)) {
                                Log.e("is:", registerFlag + "====" + series);
                                boolean isPureDigital = false;
                                String s1 = phoneNum.getText().toString();
                                String sn = series;
                                // Any text Long.parseLong accepts, including a leading sign,
                                // counts as numeric here.
                                try {
                                    Long.parseLong(series);
                                    isPureDigital = true;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Any exception in these checks, such as charAt on an empty
                                // series, is swallowed, and sn keeps the typed series.
                                try {
                                    if (!isPureDigital) {
                                        // 末位是前面各字符异或后的校验字符
                                        int hc;
                                        char serialCrc = '\0';
                                        // Example: for "abd", 'a' ^ 'b' is 97 ^ 98 = 3 and
                                        // chars[3] is 'd', so the check passes and sn becomes the
                                        // device serial.
                                        for (hc = 0; hc < sn.length() - 1; hc++) {
                                            serialCrc ^= sn.charAt(hc);
                                        }
                                        if (sn.charAt(sn.length() - 1) == chars[serialCrc % chars.length]) {
                                            sn = MyApp.getInstance().getDeviceSerial();
                                        }
                                    } else {
                                        int ff, ttt, hk, u, g;
                                        // Only 10-digit numbers are checked: the digit at index 8
                                        // must be twice the first digit, and the digit at index 3
                                        // must equal the gap between the digits at indexes 1 and
                                        // 2. For "1532000020", 1 * 2 = 2 and |5 - 3| = 2, so it
                                        // passes. Other lengths keep the typed value.
                                        if (sn.length() == 10) {
                                            ff = series.charAt(0) - '0';
                                            ttt = series.charAt(8) - '0';
                                            hk = series.charAt(1) - '0';
                                            u = series.charAt(2) - '0';
                                            g = series.charAt(3) - '0';
                                            if ((ff * 2 == ttt) && (Math.abs(hk - u) == g)) {
                                                sn = MyApp.getInstance().getDeviceSerial();
                                                // Falls back to getDeviceSerialx for "unknown" or
                                                // empty, then to get_JzyhSN if the value still reads
                                                // "unknown"; an empty result from getDeviceSerialx
                                                // is kept.
                                                if ("unknown".equals(sn) || TextUtils.isEmpty(sn)) {
                                                    sn = MyApp.getInstance().getDeviceSerialx();
                                                }
                                                if ("unknown".equals(sn)) {
                                                    sn = MyApp.getInstance().get_JzyhSN();
                                                }
                                                Log.e(TAG, "假码注册获取sn号=" + sn);
                                            }
                                        }
                                    }
                                } catch (Exception ee) {
                                }

                                // Sends whatever was gathered: sn is either the typed series or a
                                // device serial, and mac or mcpuid may be null.
                                final String cert = MyApp.getInstance().register(1, PLATFORM, mac, sn, serial, s1, mcpuid);
                                // Posting to a view's queue moves reply handling onto the main
                                // thread, where the button and dialogs may be touched.
                                mInputSeries.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        Log.e("cert", "" + cert);
                                        mRegister.setEnabled(true);
                                        // As used here, element 0 is the numeric status and
                                        // element 1 the certificate; a null result is reported as
                                        // a network error.
                                        String[] result = MyApp.getInstance().parseResult(cert);
                                        if (result != null) {
                                            try {
                                                int ret = Integer
                                                        .parseInt(result[0], 10);
                                                // Both 200 and 201 count as success, so an already
                                                // registered device still stores the returned
                                                // certificate.
                                                if (ret >= MainActivity.ERROR_OK
                                                        && ret <= MainActivity.ERROR_ALREADY_REGISTERD) {
                                                    // success
                                                    boolean r = MyApp.getInstance()
                                                            .saveCertification(result[1]);
                                                    if (r) {
                                                        // The broadcast goes out only after the certificate
                                                        // has been saved.
                                                        sendBroadcast(new Intent("com.landarix.regist_success"));
                                                        showDialog();
                                                    } else {
                                                        showDialog(getString(R.string.register_fail)
                                                                + getString(R.string.save_cert_fail));
                                                    }
                                                } else {
                                                    // result[0] already parsed as an integer above, so
                                                    // getErrorString cannot fail to parse it here.
                                                    showDialog(getString(R.string.register_fail)
                                                            + result[0] + "("
                                                            + getErrorString(result[0]) + ")");
                                                }
                                            } catch (NumberFormatException e) {
                                                // A non-numeric status is reported as a server
                                                // error.
                                                e.printStackTrace();
                                                showDialog(getString(R.string.register_fail)
                                                        + getString(R.string.register_error_server_error));
                                            }
                                        } else {
                                            // failed
                                            showDialog(getString(R.string.register_fail)
                                                    + getString(R.string.network_error));
                                        }
                                    }
                                });

                            } else {
                                mInputSeries.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        showDialog(getString(R.string.register_fail)
                                                + getString(R.string.invalid_series));
                                        mRegister.setEnabled(true);
                                    }
                                });
                            }
                        }
                    }).start();
                }


            }
        });
    }

    /**
     * Styles the first five characters with tv_style1 and the rest with tv_style2; s needs at
     * least five characters or setSpan throws.
     */
    private void initText2(String s) {
        SpannableString ss = new SpannableString(s);
        TextAppearanceSpan span1 = new TextAppearanceSpan(this, R.style.tv_style1);
        ss.setSpan(span1, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextAppearanceSpan spanx1 = new TextAppearanceSpan(this, R.style.tv_style2);
        ss.setSpan(spanx1, 5, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text2.setText(ss, TextView.BufferType.SPANNABLE);
    }

    /**
     * Same split as initText2 but at character 15, with tv_style3 and tv_style4, written into
     * textw.
     */
    private void initText1(String s) {
        SpannableString ss = new SpannableString(s);
        TextAppearanceSpan span3 = new TextAppearanceSpan(this, R.style.tv_style3);
        ss.setSpan(span3, 0, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextAppearanceSpan span4 = new TextAppearanceSpan(this, R.style.tv_style4);
        ss.setSpan(span4, 15, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textw.setText(ss, TextView.BufferType.SPANNABLE);
    }

    /**
     * Same split at character 22, written into text1; shorter strings make setSpan throw.
     */
    private void initText(String s) {
        SpannableString ss = new SpannableString(s);
        TextAppearanceSpan span1 = new TextAppearanceSpan(this, R.style.tv_style1);
        ss.setSpan(span1, 0, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextAppearanceSpan spanx = new TextAppearanceSpan(this, R.style.tv_style2);
        ss.setSpan(spanx, 22, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text1.setText(ss, TextView.BufferType.SPANNABLE);
    }

    /**
     * Matches only ASCII digits and also accepts the empty string, so callers check the length
     * separately.
     */
    public static boolean ispsd(String pwd) {
        String reg = "^[0-9]*$";
        return Pattern.compile(reg).matcher(pwd).matches();
    }

    /**
     * Code 901 has its own message; every other code goes through the ERROR_STRING table.
     * Non-numeric input throws NumberFormatException.
     */
    private String getErrorString(String retVal) {
        int ret = Integer.parseInt(retVal);
        if (ret == 901) {
            return getString(R.string.register_error_invalid);
        }
        // Codes below 100 read as 100; the remainder wraps codes around the table. For example,
        // 107 gives index 1.
        return getString(ERROR_STRING[Math.max(ret - 100, 0) % ERROR_STRING.length]);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Message box with a title and no buttons, so it closes only by being cancelled.
     */
    private void showDialog(String content) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(content);
        builder.setTitle("提示");
        builder.create().show();
    }

    /**
     * Success path: reveals the registered view, and tapping it finishes this activity.
     */
    private void showDialog() {
        findViewById(R.id.registered).setVisibility(View.VISIBLE);
        findViewById(R.id.registered).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Tries ro.serialno first, then the platform serial API. When the result is empty or shorter
     * than 8 characters it takes persist.sys.serialno instead, and returns that even if it is
     * empty.
     */
    public String getDeviceSerial() {
        String sn = SystemPropertiesProxy.get(this, "ro.serialno");
        // 6.0以上的主板厂商都必须在Native层对ro.serialno属性赋值，通常叫法是“灌号”，要将唯一的serial号“灌”到这个属性里面。
        // 10.0以上：Build.getSerial()
        // 10.0以下：Build.SERIAL
        if (TextUtils.isEmpty(sn)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                sn = Build.getSerial();
            } else {
                sn = Build.SERIAL;
            }
        }
        if (TextUtils.isEmpty(sn) || sn.length() < 8) {
            {
                sn = SystemPropertiesProxy.get(this, "persist.sys.serialno");
            }
        }
        return sn;
    }

    /**
     * Posts a JSON body holding the phone number and template fields. Failures are only logged and
     * the parsed reply is discarded; exceptions while building the request are swallowed.
     */
    private void sendMsg(String msm) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("mobile", msm);
            jsonObject.put("apikey", "YOUR_API_KEY");
            jsonObject.put("secret", "YOUR_API_SECRET");
            jsonObject.put("template_id", "138945");
            jsonObject.put("sign_id", "116436");
            String json = jsonObject.toString();
            OkHttpClient okHttpClient = new OkHttpClient();

            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
            Request request = new Request.Builder()
                    .url("https://api.4321.sh/sms/template")
                    .post(body)
                    .build();
            // enqueue returns at once, and the callbacks run on OkHttp's own threads rather than
            // the main thread.
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.d("zsj", "sendPost onFailure=" + e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        new JSONObject(response.body().string());
                        Log.e("gwj:", "jxl2");
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Finishes the activity it was built with when the view is clicked.
     */
    static class FinishOnClickListener implements View.OnClickListener {
        final MainActivity activity;

        FinishOnClickListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }
}
