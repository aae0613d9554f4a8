package com.ixtavio.mobad.gdt;

import com.heytap.msp.mobad.api.ErrorCode;

/**
 * Translates the GDT SDK's error codes into the SDK's own {@link ErrorCode}s for the listeners;
 * the raw code still goes to the reporter.
 */
public final class ErrorCodeMapper {

    /** GDT: no ad filled the request. */
    private static final int GDT_NO_AD = 5004;

    private ErrorCodeMapper() {
    }

    public static int mapErrorCode(int gdtCode) {
        if (gdtCode == GDT_NO_AD) {
            return ErrorCode.CODE_AD_RESPONSE_EMPTY;
        }
        return ErrorCode.CODE_UNKNOW_ERROR;
    }
}
