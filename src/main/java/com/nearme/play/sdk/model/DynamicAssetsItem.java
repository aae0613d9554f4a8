/*
 * Describes one downloadable asset entry read from JSON through Gson: a download url, a checksum,
 * an enable flag and three two-element version ranges.
 */
package com.nearme.play.sdk.model;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class DynamicAssetsItem {

    @SerializedName("url")
    public String url;

    @SerializedName("md5")
    public String md5;

    /**
     * The field initializers are defaults that Gson keeps when a key is missing, so enable stays 0
     * and each range stays {0, 0}.
     */
    @SerializedName("enable")
    public int enable = 0;

    @SerializedName("apk0VersionRange")
    public int[] apk0VersionRange = new int[]{0, 0};
    @SerializedName("apk1VersionRange")
    public int[] apk1VersionRange = new int[]{0, 0};
    @SerializedName("platformCodeRange")
    public int[] platformCodeRange = new int[]{0, 0};


    @Override
    public String toString() {
        return "DynamicAssetsItem{" +
                "url='" + url + '\'' +
                ", md5='" + md5 + '\'' +
                ", enable=" + enable +
                ", apk0VersionRange=" + Arrays.toString(apk0VersionRange) +
                ", apk1VersionRange=" + Arrays.toString(apk1VersionRange) +
                ", platformCodeRange=" + Arrays.toString(platformCodeRange) +
                '}';
    }
}
