package com.nearme.instant.game.arcore.common.render;

import android.opengl.GLES30;
import android.opengl.GLException;
import android.opengl.GLU;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Utility class for GL. */
public class GlUtil2 {

    /**
     * Holds only static helpers.
     */
    private GlUtil2() {
    }

    /**
     * Throws a {@link GLException} with the given message if a GL error is detected.
     *
     * @param message         A message to include in log and exception.
     * @param operationLabel A label that represents the last operation before checking for errors.
     */
    public static void throwOnGlError(String message, String operationLabel) {
        List<Integer> glErrors = collectGlErrors();
        if (glErrors != null) {
            // The exception code is the first error drained.
            throw new GLException(glErrors.get(0), formatErrors(message, operationLabel, glErrors));
        }
    }

    /**
     * Logs to the given priority if a GL error is detected.
     *
     * @param priority       The log priority.
     * @param tag            The tag to add to the log output.
     * @param message        The message to prefix the log output with.
     * @param operationLabel A label that represents the last operation before checking for errors.
     */
    public static void logGlError(int priority, String tag, String message, String operationLabel) {
        List<Integer> glErrors = collectGlErrors();
        if (null != glErrors) {
            // Example output: "Failed to free framebuffer: glDeleteFramebuffers: invalid operation
            // (1282)".
            Log.println(priority, tag, formatErrors(message, operationLabel, glErrors));
        }
    }

    // Formats a GL errors message with the following format: `message: operation: described errors`.
    private static String formatErrors(String message, String operation, List<Integer> errors) {
        StringBuilder errorMessage = new StringBuilder(String.format("%s: %s: ", message, operation));
        Iterator<Integer> it = errors.iterator();
        while (it.hasNext()) {
            int error = it.next();
            errorMessage.append(String.format("%s (%d)", GLU.gluErrorString(error), error));
            if (it.hasNext()) {
                errorMessage.append(", ");
            }
        }
        return errorMessage.toString();
    }

    // Collects all accumulated GL error codes, or returns null if there are none.
    private static List<Integer> collectGlErrors() {
        // glGetError returns one pending flag per call. Looping until GL_NO_ERROR clears them all,
        // so stale errors are not reported by a later check.
        int firstError = GLES30.glGetError();
        if (firstError == GLES30.GL_NO_ERROR) {
            // Optimizes the common case of no error.
            return null;
        }
        // Drain the remaining error flags in the order they are returned.
        List<Integer> glErrors = new ArrayList<>();
        glErrors.add(firstError);
        while (true) {
            int error = GLES30.glGetError();
            if (error == GLES30.GL_NO_ERROR) {
                break;
            }
            glErrors.add(error);
        }
        return glErrors;
    }
}
