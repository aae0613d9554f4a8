package com.ixtavio.mobad.ad.nativead;

/**
 * 原生模板广告尺寸: a flag of 0 asks for full width, or automatic height.
 */
public class AdSize {

    public final int widthFlag;
    public final int heightFlag;

    public AdSize(int widthFlag, int heightFlag) {
        this.widthFlag = widthFlag;
        this.heightFlag = heightFlag;
    }
}
