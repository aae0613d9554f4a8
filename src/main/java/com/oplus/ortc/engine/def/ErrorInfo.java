package com.oplus.ortc.engine.def;

/**
 * Part of the stand-in for the RTC SDK (com.oplus.ortc), which is not rebuilt: an error of the engine.
 */
public class ErrorInfo {
    public String mErrCode;
    public String mDescription;

    public ErrorInfo(String errCode, String description) {
        mErrCode = errCode;
        mDescription = description;
    }
}
