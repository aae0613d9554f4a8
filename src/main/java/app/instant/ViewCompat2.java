package app.instant;

import android.os.Build;
import android.view.View;

public class ViewCompat2 {

    /**
     * Interface responsible for platform-specific view behavior.
     */
    interface ViewCompatImpl {

        int getLayoutDirection(View view);

        boolean isLaidOut(View view);

        int getMeasuredWidthAndState(View view);
    }

    static class ViewCompatBaseImpl implements ViewCompatImpl {

        @Override
        public int getLayoutDirection(View view) {
            return view.getLayoutDirection();
        }

        @Override
        public boolean isLaidOut(View view) {
            return view.isLaidOut();
        }

        @Override
        public int getMeasuredWidthAndState(View view) {
            return view.getMeasuredWidthAndState();
        }

    }

    static final ViewCompatImpl IMPL;

    static {
        final int version = Build.VERSION.SDK_INT;
        IMPL = new ViewCompatBaseImpl();
    }

    /**
     * Return the resolved layout direction of this view.
     *
     * @param view The View to operate on
     */
    public static int getLayoutDirection(View view) {
        return IMPL.getLayoutDirection(view);
    }

    /**
     * Return if the view has been through at least one layout since it
     * was last attached to or detached from a window.
     *
     * @param view The View to operate on
     */
    public static boolean isLaidOut(View view) {
        return IMPL.isLaidOut(view);
    }

    public static int getMeasuredWidthAndState(View view) {
        return IMPL.getMeasuredWidthAndState(view);
    }

}
