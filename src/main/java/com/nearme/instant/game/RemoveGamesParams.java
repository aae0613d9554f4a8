/*
 * Removal inputs: one app id and per-game arrays indexed in step with paths.
 */
package com.nearme.instant.game;

class RemoveGamesParams {
  String[] paths;
  String appId;
  String[] names;
  String[] versions;
  String[] icons;
}
