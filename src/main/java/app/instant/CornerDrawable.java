package app.instant;

import android.graphics.drawable.GradientDrawable;

/**
 * A solid rounded rectangle: colour and corner radius are set through GradientDrawable's
 * setColor and setCornerRadius.
 */
public class CornerDrawable extends GradientDrawable {
}
