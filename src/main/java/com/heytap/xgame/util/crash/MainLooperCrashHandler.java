/*
 * Non-instantiable holder of a static installed flag and a nested RuntimeException type,
 * QuitException, that carries only a message.
 */
package com.heytap.xgame.util.crash;

public final class MainLooperCrashHandler {
    private static boolean installed = false;

    static final class QuitException extends RuntimeException {
        public QuitException(String message) {
            super(message);
        }
    }

    private MainLooperCrashHandler() {
    }

}
