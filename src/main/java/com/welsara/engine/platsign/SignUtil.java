package com.welsara.engine.platsign;

import com.garsavel.launcher.BaseThemeActivity;

import java.security.SecureRandom;
import java.util.SortedMap;

/**
 * Request signing: a nonce, and the SHA-1 signature of the sorted parameters (BaseThemeActivity.signature).
 */
public class SignUtil {
    private static final SecureRandom RANDOM = new SecureRandom();

    /** A URL-safe nonce: 16 random bytes as lowercase hex. */
    public static String genrateKey() {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    public static String signature(SortedMap<String, String> parameters) {
        return BaseThemeActivity.signature(parameters);
    }
}
