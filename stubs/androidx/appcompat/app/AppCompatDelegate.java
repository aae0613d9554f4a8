package androidx.appcompat.app;

/**
 * Stand-in for AppCompat's AppCompatDelegate, for its night-mode setting. Nothing sets a default
 * night mode here, so the app follows the system's.
 */
public abstract class AppCompatDelegate {
    public static final int MODE_NIGHT_FOLLOW_SYSTEM = -1;
    public static final int MODE_NIGHT_NO = 1;

    public static int getDefaultNightMode() {
        return MODE_NIGHT_FOLLOW_SYSTEM;
    }
}
