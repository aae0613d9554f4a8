/*
 * Lifecycle contract for a named component: init with a Context, release, report its name.
 */
package app.instant;

import android.content.Context;

public interface Component2 {

    void init(Context context);
    void release();
    String getName();
}
