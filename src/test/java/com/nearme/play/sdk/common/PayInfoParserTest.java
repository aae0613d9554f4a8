package com.nearme.play.sdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fenrenia.pay.entity.PayInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A game's pay call arrives as JSON text; PayInfoParser maps it onto PayInfo by field name. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PayInfoParserTest {

    @Test
    public void payArgumentsMapOntoPayInfo() {
        PayInfo pay = PayInfoParser.parsePayInfo(null, "{\"appId\":30001,\"orderNo\":\"ord-17\","
                + "\"token\":\"null\",\"timestamp\":1700000000000,\"code\":\"not a number\","
                + "\"targetAppPkgName\":\"com.example.sample\",\"unknown\":1}");
        assertEquals(30001L, pay.getAppId());
        assertEquals("ord-17", pay.getOrderNo());
        assertEquals(Long.valueOf(1_700_000_000_000L), pay.getTimestamp());
        assertEquals("com.example.sample", pay.getTargetAppPkgName());
        // the text "null" reads as empty, and a value of the wrong kind leaves the default
        assertEquals("", pay.getToken());
        assertEquals(0, pay.getCode());

        assertNull(PayInfoParser.parsePayInfo(null, "{broken"));
    }
}
