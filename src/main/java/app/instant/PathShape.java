/*
 * Declares a Node that can supply an android.graphics.Path for its shape.
 */
package app.instant;

import android.graphics.Path;

interface PathShape extends Node {
    public abstract Path getPath();
}
