package com.platform.usercenter.basic.provider;

/**
 * Names the user-center code keeps hidden. This build decodes none of them: a hidden string
 * comes back as it was given, and the hidden package names are left blank like the other hidden
 * constants of the code.
 */
public final class UCCommonXor8Provider {

    private UCCommonXor8Provider() {
    }

    public static String getNormalStrByDecryptXOR8(String hidden) {
        return hidden;
    }

    public static String getPkgnameUcHtXor8() {
        return "";
    }

    public static String getUCPackageName() {
        return "";
    }
}
