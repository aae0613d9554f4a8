package com.heytap.instant.game.web.proto.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Looking up a code string the enum does not declare. */
public class ResponseCodeTest {

    @Test
    public void anUnknownCodeLeavesSysErrorAsDeclared() {
        assertEquals(ResponseCode.SYS_ERROR, ResponseCode.getResponseCode("9999"));
        assertEquals("5000", ResponseCode.SYS_ERROR.getCode());
        assertEquals(ResponseCode.SYS_ERROR, ResponseCode.getResponseCode("5000"));
    }
}
