package app.instant;

import android.os.Build;
import android.os.Process;

/**
 * The ABI this process runs native code with, e.g. "arm64-v8a": the name that core package files
 * and library folders carry.
 */
public class AbiHelper {
    public static String getAbi() {
        String[] abis = Process.is64Bit() ? Build.SUPPORTED_64_BIT_ABIS : Build.SUPPORTED_32_BIT_ABIS;
        return abis.length > 0 ? abis[0] : Build.SUPPORTED_ABIS[0];
    }
}
