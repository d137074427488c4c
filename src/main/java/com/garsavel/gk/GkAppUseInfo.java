/*
 * Holds the app-use list fetched from the control server, shared through a lazily created single
 * instance. getAppUseInfo sends an asynchronous GET with the saved token. On a reply whose code is
 * "0", it replaces datas with the parsed data array, which ControlAppReceiver then reads and
 * edits.
 */
package com.garsavel.gk;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garsavel.launcher.util.Util;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class GkAppUseInfo {


    private static GkAppUseInfo gkAppUseInfo;
    /**
     * Stays null until the first successful reply; a failed or rejected request keeps the previous
     * list.
     */
    public List<AppUseInfo> datas;

    public static GkAppUseInfo getGkAppUseInfo() {
        if (gkAppUseInfo == null) {
            gkAppUseInfo = new GkAppUseInfo();
        }
        return gkAppUseInfo;
    }

    public void getAppUseInfo() {
        try {
            // No request is sent unless a token has been saved.
            if (TextUtils.isEmpty(SPUtils.getToken()))
                return;
            OkHttpClient okHttpClient = new OkHttpClient();
            final Request request = new Request.Builder().addHeader("token", SPUtils.getToken()).url(Util.GK_APPLIST)
                                                         .get()
                                                         .build();
            Call call = okHttpClient.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        // The body is read once as a string; a missing "data" array or bad JSON
                        // ends in the empty catch and leaves datas unchanged.
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        if ("0".equals(jsonObject.optString("code"))) {
                            Type listType = new TypeToken<Collection<AppUseInfo>>() {
                            }.getType();
                            // The array is parsed as a collection of AppUseInfo and assigned to
                            // datas, replacing the old list rather than merging with it.
                            datas = new Gson().fromJson(jsonObject.optJSONArray("data").toString(), listType);
                        }
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
