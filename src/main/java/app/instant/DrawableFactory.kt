/*
 * Creates a ProgressSpec for a Context, which can be limited to indeterminate progress.
 */
package app.instant

import android.content.Context

interface DrawableFactory {
    fun create(context: Context, onlySupportIndeterminate: Boolean): ProgressSpec
}
