/*
 * Parses the bundled region list with Gson in doInBackground, then builds and shows an
 * AddressPicker in onPostExecute on the UI thread. The setters must be called before execute,
 * because onPostExecute reads the flags and the callback. execute must get at least three names,
 * since all three are used as the preselection.
 */
package com.garsavel.launcher;

import android.app.Activity;
import android.os.AsyncTask;

import com.garsavel.launcher.util.Logger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;

import cn.qqtheme.framework.entity.Province;
import cn.qqtheme.framework.picker.AddressPicker;

/**
 * Loads the provinces, cities and counties of assets/city.json off the UI thread, then opens the
 * address picker on the names given to execute (province, city, county).
 */
public class MyAddressPickTask extends AsyncTask<String, Void, ArrayList<Province>> {
    private final Activity activity;
    private Callback callback;
    private boolean hideProvince, hideCounty;
    private String[] selected;

    public MyAddressPickTask(Activity activity) {
        this.activity = activity;
    }

    public void setHideProvince(boolean hideProvince) {
        this.hideProvince = hideProvince;
    }

    public void setHideCounty(boolean hideCounty) {
        this.hideCounty = hideCounty;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected ArrayList<Province> doInBackground(String... names) {
        selected = names;
        try (Reader in = new InputStreamReader(activity.getAssets().open("city.json"), "UTF-8")) {
            ArrayList<Province> data = new Gson().fromJson(in, new TypeToken<ArrayList<Province>>() {}.getType());
            // An empty file gives null from Gson, which becomes an empty list just like the
            // failure path.
            return data == null ? new ArrayList<Province>() : data;
        } catch (Exception e) {
            Logger.getLogger().e("city.json: " + e);
            return new ArrayList<>();
        }
    }

    @Override
    protected void onPostExecute(ArrayList<Province> provinces) {
        if (provinces.isEmpty()) {
            callback.onAddressInitFailed();
            return;
        }
        AddressPicker picker = new AddressPicker(activity, provinces);
        picker.setHideProvince(hideProvince);
        picker.setHideCounty(hideCounty);
        picker.setSelectedItem(selected[0], selected[1], selected[2]);
        // Callback extends the picker's listener, so one object receives both the picked address
        // and the load failure.
        picker.setOnAddressPickListener(callback);
        picker.show();
    }

    public interface Callback extends AddressPicker.OnAddressPickListener {
        void onAddressInitFailed();
    }
}
