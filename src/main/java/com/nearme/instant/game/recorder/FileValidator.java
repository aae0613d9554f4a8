package com.nearme.instant.game.recorder;

import java.io.File;

public class FileValidator {

    /**
     * A recorded file that exists and holds data.
     */
    public static boolean isValid(File file) {
        return file != null && file.isFile() && file.length() > 0;
    }
}
