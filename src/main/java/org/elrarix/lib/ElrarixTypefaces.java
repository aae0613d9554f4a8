package org.elrarix.lib;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Paths starting with "/" load from the file system, all others from the app assets.
 */
public class ElrarixTypefaces {

    /**
     * Cache of Typefaces, keyed by asset or file path
     */
    private static final HashMap<String, Typeface> sTypefaceCache =
            new HashMap<String, Typeface>();

    /*
     * Cache and retrieve the correct Typeface, to avoid creating
     * unnecessary duplicates Typeface objects
     */
    public synchronized static Typeface get(Context context, String assetPath) {
        // Held under the class lock, so each path creates at most one Typeface. If creation
        // throws, nothing is cached. A null path throws at startsWith.
        if (!sTypefaceCache.containsKey(assetPath)) {

            if (assetPath.startsWith("/")) {
                sTypefaceCache.put(assetPath, Typeface.createFromFile(assetPath));
            } else {
                sTypefaceCache.put(assetPath,
                        Typeface.createFromAsset(
                                context.getAssets(),
                                assetPath
                        )
                );
            }
        }

        return sTypefaceCache.get(assetPath);
    }
}
