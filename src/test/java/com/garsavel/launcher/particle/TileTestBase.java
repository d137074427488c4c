package com.garsavel.launcher.particle;

import static com.garsavel.launcher.Home.aSecondLater;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.garsavel.launcher.Home;
import com.garsavel.launcher.ThemeActivity;
import com.landarix.filedownloader.download.dbcontrol.FileHelper;

import org.junit.Before;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** What the tile tests share: the running home screen, a tap on a tile, installed apps, APK files. */
public abstract class TileTestBase {
    Home home;
    ThemeActivity activity;

    @Before
    public void startHome() throws Exception {
        home = new Home();
        activity = home.activity;
        while (shadowOf(activity).getNextStartedService() != null) {
            // the home screen's own services
        }
        // this test's external storage: the download folder and FileProvider's roots were taken from an earlier test's
        FileHelper.baseFilePath = Environment.getExternalStorageDirectory() + "/appResource/download/";
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        aSecondLater();
    }

    /** A tap on the tile labelled {@code label} on page {@code page} of the home screen. */
    void tap(int page, String label) {
        home.tapTile(page, label);
    }

    /** A tap on a view with this tag (a promoted app's: no page shows one). */
    void tap(String tag) {
        View tile = new View(activity);
        tile.setTag(tag);
        activity.onTileClick(tile);
        ShadowLooper.idleMainLooper();
    }

    void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Writes an APK of the package to the file, made by aapt as the build makes the launcher's. */
    static File apk(String packageName, File file) throws Exception {
        file.getParentFile().mkdirs();
        File manifest = new File(Files.createTempDirectory("apk").toFile(), "AndroidManifest.xml");
        Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\""
                + packageName + "\"><application/></manifest>").getBytes(StandardCharsets.UTF_8));
        Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(),
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", file.getPath()).inheritIO().start();
        assertTrue(aapt.waitFor() == 0);
        return file;
    }

    /** Runs the main looper until the condition holds (server replies and downloads come from other threads). */
    static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }
}
