/*
 * One removal's app row plus failed and succeeded flags, published as task progress.
 */
package com.nearme.instant.game;

import app.instant.AppRow;

class RemoveGameProgress {
  AppRow cacheInfo;
  boolean failed;
  boolean succeeded;
}
