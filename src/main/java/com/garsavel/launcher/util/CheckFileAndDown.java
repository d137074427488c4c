package com.garsavel.launcher.util;

import android.content.Context;
import android.os.Environment;

import com.garsavel.launcher.MyApp;
import com.landarix.filedownloader.download.DownLoadManager;
import com.landarix.filedownloader.download.dbcontrol.FileHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The preset data files. The check reply ({"data":[{"path":"/ansystem/…","url":"http://…"}]}) is
 * kept under SP_FILE_ARRAY; a file is missing when its path does not exist under external storage.
 */
public class CheckFileAndDown {
    /** False from the start of a download until its batch ends. */
    public static boolean isAllDownSus = true;
    public static final String SP_FILE_ARRAY = "file_array";

    /** The paths of the listed files that are missing, in the order of the list. */
    public static List<String> findMissingFiles(Context context, JSONArray data) {
        List<String> paths = new ArrayList<>();
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        for (int i = 0; i < data.length(); i++) {
            String path = data.optJSONObject(i).optString("path");
            if (!new File(root + path).exists()) {
                paths.add(path);
            }
        }
        return paths;
    }

    /** Downloads paths[position] from the url the stored check reply gives it; the path is the task id. */
    public static void downFile(List<String> paths, int position, DownLoadManager downLoadManager) {
        isAllDownSus = false;
        String path = paths.get(position);
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + path);
        file.delete();
        new File(FileHelper.getTempDirPath() + file.getName()).delete();
        downLoadManager.setSupportBreakpoint(true);
        downLoadManager.addTask(path, urlOf(path), file.getName(), file.getAbsolutePath());
        downLoadManager.startTask(path);
    }

    private static String urlOf(String path) {
        try {
            String reply = SharedPreferencesUtil.getString(MyApp.getInstance(), SP_FILE_ARRAY, "{}");
            JSONArray data = new JSONObject(reply).getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                if (path.equals(data.optJSONObject(i).optString("path"))) {
                    return data.optJSONObject(i).optString("url");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
