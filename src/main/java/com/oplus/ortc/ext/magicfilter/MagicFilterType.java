package com.oplus.ortc.ext.magicfilter;

/**
 * Part of the stand-in for the RTC SDK (com.oplus.ortc), which is not rebuilt: the image filters of the camera.
 */
public enum MagicFilterType {
    NONE, BEAUTY
}
