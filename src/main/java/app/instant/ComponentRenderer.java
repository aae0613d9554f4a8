/*
 * Base for component renderers, storing a context and the width subclasses read through getWidth.
 */
package app.instant;

import android.content.Context;

public abstract class ComponentRenderer {
    private Context context;
    private int width;

    public ComponentRenderer(Context context, int width) {
        this.context = context;
        this.width = width;
    }

    protected int getWidth() {
        return this.width;
    }

}
