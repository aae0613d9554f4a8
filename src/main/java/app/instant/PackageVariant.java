package app.instant;

import android.os.Build;

/**
 * Which build of the engine core packages fits this device: its primary ABI, e.g. "arm64-v8a".
 * Core zips carry the variant in their file name.
 */
public class PackageVariant {

    public static String getName() {
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }
}
