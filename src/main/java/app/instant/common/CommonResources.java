package app.instant.common;

/**
 * Ids of the resources the shared widgets use; each points at R.
 */
public final class CommonResources {
    private CommonResources() {
    }

    public static final class Drawables {
        public static final int popupBackground = R.drawable.popup_background;

        private Drawables() {
        }
    }
}
