/*
 * Checks that SignUtil.signature turns a sorted map's pairs into one fixed digest, and that
 * SignUtil.genrateKey gives 32 lowercase hex characters that change from call to call.
 */
package com.welsara.engine.platsign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.SortedMap;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class SignUtilTest {

    @Test
    public void theSignatureIsTheSha1OfTheSortedPairsAndNoncesAreFreshHex() {
        // The TreeMap orders the keys appIsbn, appsecret, timestamp whatever order they are put
        // in, and the expected digest depends on that order.
        SortedMap<String, String> params = new TreeMap<>();
        params.put("timestamp", "1700000000000");
        params.put("appsecret", "secret");
        params.put("appIsbn", "znyzpbosptv5");
        // sha1("appIsbn=znyzpbosptv5&appsecret=secret&timestamp=1700000000000")
        assertEquals("00a172349b969d5812d9cd6e6e62cf39745836a6", SignUtil.signature(params));

        String nonce = SignUtil.genrateKey();
        assertTrue(nonce.matches("[0-9a-f]{32}"));
        // Two calls in a row must give different keys.
        assertNotEquals(nonce, SignUtil.genrateKey());
    }
}
