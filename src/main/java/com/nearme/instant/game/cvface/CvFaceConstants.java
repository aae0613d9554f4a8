package com.nearme.instant.game.cvface;

/**
 * cv manager 的常量类
 *
 */
public class CvFaceConstants {
    /**
     * Log tag shared by the face camera classes in this package.
     */
    public static String TAG = "cvFaceManager";
}
