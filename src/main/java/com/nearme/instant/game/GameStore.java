/*
 * Declares lookups for whether a game id is installed and for keyed game info.
 */
package com.nearme.instant.game;

public interface GameStore {
  boolean isInstalled(String id);

  Object getGameInfo(String id, String key);
}
