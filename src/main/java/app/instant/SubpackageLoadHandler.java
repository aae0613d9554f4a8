/*
 * Reports a subpackage load's progress and outcome to native code, tagging the completion with the
 * path set through setSubpackagePath; an empty message marks success.
 */
package app.instant;

import com.nearme.instant.game.InstantGameHandle;
import com.nearme.instant.game.JNI;

public class SubpackageLoadHandler implements InstantGameHandle.GameLoadSubpackageHandle {

    /**
     * Stays empty until setSubpackagePath is called, so a completion sent before then reports an
     * empty path.
     */
    private String subpackagePath = "";

    public void setSubpackagePath(String path) {
        subpackagePath = path;
    }

    @Override
    public void failure(String errMsg) {
        JNI.onLoadSubpackageComplete(subpackagePath, errMsg);
    }

    @Override
    public void success() {
        JNI.onLoadSubpackageComplete(subpackagePath, "");
    }

    @Override
    public void progress(long done, long max) {
        JNI.onLoadSubpackageProgressUpdate(done, max);
    }
}
