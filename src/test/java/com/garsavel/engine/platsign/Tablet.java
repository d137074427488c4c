package com.garsavel.engine.platsign;

import com.garsavel.launcher.MyApp;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;

/**
 * The application as on a tablet whose wlan0 MAC and eMMC serial are known (the host has neither), with a reader
 * of the registration request it sends and a wait for work on other threads.
 */
public class Tablet extends MyApp {
    static final String MAC = "00:11:22:33:44:55";
    static final String EMMC = "0x1b2c3d4e";

    @Override
    public String macAddress() {
        return MAC;
    }

    @Override
    public String getUserInfo() {
        return EMMC;
    }

    /**
     * The JSON of a recorded platformsign request. Its sign is the JSON XOR-ed with a 16-byte key, and the JSON
     * opens with {"content":" and the Base64 of the MAC: known text, which gives the key.
     */
    static JSONObject sent(Map<String, String> request) throws Exception {
        byte[] data = Base64.getDecoder().decode(request.get("sign"));
        byte[] head = ("{\"content\":\"" + Base64.getEncoder().encodeToString(MAC.getBytes(StandardCharsets.UTF_8)))
                .getBytes(StandardCharsets.UTF_8);
        byte[] key = new byte[16];
        for (int i = 0; i < key.length; i++) {
            key[i] = (byte) (data[i] ^ head[i]);
        }
        for (int i = 0; i < data.length; i++) {
            data[i] ^= key[i % key.length];
        }
        return new JSONObject(new String(data, StandardCharsets.UTF_8));
    }

    /** Runs the main looper until done holds (at most 15 s). */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }
}
