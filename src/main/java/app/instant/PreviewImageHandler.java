/*
 * Forwards an image preview's outcome to native code. Success reports true, while failure and
 * cancel both report false, so native code cannot tell those two apart.
 */
package app.instant;

import com.nearme.instant.game.InstantGameHandle;
import com.nearme.instant.game.JNI;

public class PreviewImageHandler implements InstantGameHandle.GamePreviewImageHandle {

    @Override
    public void success() {
        JNI.onPreviewImageComplete(true);
    }

    @Override
    public void failure() {
        JNI.onPreviewImageComplete(false);
    }

    @Override
    public void cancel() {
        JNI.onPreviewImageComplete(false);
    }
}
