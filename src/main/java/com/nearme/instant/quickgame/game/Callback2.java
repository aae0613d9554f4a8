/*
 * Declares one callback method, onFinish, which takes no arguments and returns nothing.
 */
package com.nearme.instant.quickgame.game;

public interface Callback2 {
    void onFinish();
}
