package app.instant.res;

import app.instant.R;

/**
 * Ids of the views the game activity makes in code; each points at R.
 */
public final class GameResources {
    private GameResources() {
    }

    public static final class id {
        public static final int frame_layout = R.id.frame_layout;
        public static final int gl_surface_view = R.id.gl_surface_view;

        private id() {
        }
    }
}
