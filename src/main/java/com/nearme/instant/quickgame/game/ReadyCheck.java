/*
 * Declares one readiness query for implementers to answer.
 */
package com.nearme.instant.quickgame.game;

public interface ReadyCheck {
	boolean isReady();
}
