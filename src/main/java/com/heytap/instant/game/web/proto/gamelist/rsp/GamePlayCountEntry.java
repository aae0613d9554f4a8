/*
 * Pairs a package name with a play count for the online-count response.
 */
package com.heytap.instant.game.web.proto.gamelist.rsp;

import io.protostuff.Tag;

public class GamePlayCountEntry {

  //包名
  @Tag(1)
  private String pkgName;
  //玩的人数
  @Tag(2)
  private long count;

  @Override
  public String toString() {
    return "GamePlayCountEntry{" +
            "pkgName='" + pkgName + '\'' +
            ", count=" + count +
            '}';
  }

  public String getPkgName() {
    return pkgName;
  }

  public void setPkgName(String pkgName) {
    this.pkgName = pkgName;
  }

  /**
   * Primitive long, so an entry decoded without field 2 reads 0 rather than null.
   */
  public long getCount() {
    return count;
  }

  public void setCount(long count) {
    this.count = count;
  }
}
