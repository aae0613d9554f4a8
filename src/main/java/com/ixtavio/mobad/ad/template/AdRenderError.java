package com.ixtavio.mobad.ad.template;

/**
 * Why a template ad view could not be drawn.
 */
public class AdRenderError {
    public final int code;
    public final String msg;

    public AdRenderError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
