package app.instant;

import android.content.Context;

/**
 * Constants shared by the game engine glue.
 */
public class GameConstants {
    /**
     * Log tag of the engine glue.
     */
    public static final String TAG = "InstantGame";

    /**
     * Pixels for a size in dp on the context's screen, at least 1 for a positive size.
     */
    public static int getPixelSize(Context context, int dp) {
        float px = dp * context.getResources().getDisplayMetrics().density;
        return dp > 0 ? Math.max(1, Math.round(px)) : Math.round(px);
    }
}
