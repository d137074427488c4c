/*
 * Checks what DeviceActivity shows on a fresh install: the version as "1.0(" plus BuildConfig.APKV
 * plus ")", and the text "未注册". It also checks that the exit button finishes the activity.
 */
package com.garsavel.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceActivityTest {

    @Test
    public void showsVersionWithIsbnAndUnregisteredDevice() {
        DeviceActivity device = Robolectric.buildActivity(DeviceActivity.class).setup().get();
        assertEquals("1.0(" + BuildConfig.APKV + ")", ((TextView) device.findViewById(R.id.tv_wb)).getText().toString());
        assertEquals("未注册", ((TextView) device.findViewById(R.id.tv_zch)).getText().toString());

        device.findViewById(R.id.exit_btn).performClick();
        assertTrue(device.isFinishing());
    }
}
