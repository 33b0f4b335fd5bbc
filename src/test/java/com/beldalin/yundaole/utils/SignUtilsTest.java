package com.beldalin.yundaole.utils;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The request signature that EHttpClient puts in each call's "sign" header. */
@RunWith(RobolectricTestRunner.class)
public class SignUtilsTest {

    @Test
    public void signsTheSortedParametersBetweenTheSecret() {
        Map<String, String> params = new HashMap<>();
        params.put("token", "tok-1");
        params.put("timestamp", "1700000000000");
        // MD5("sec-1" + "timestamp1700000000000" + "tokentok-1" + "sec-1"), upper case
        assertEquals("87BC7A0000609A9DD794BD594D34DF91", SignUtils.sign(params, "sec-1"));
    }
}
