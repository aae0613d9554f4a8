package com.nearme.platform.cache;

import java.io.File;

public class CacheConfig {
  /**
   * The disk default is 10 * 1024 * 1024 = 10485760. The memory default is half of that, 5242880.
   */
  private long diskSize = 10 * 1024 * 1024; // disk size
  private long memorySize = 5 * 1024 * 1024; // memory size
  private int maxEntries = 0; // max count of entries
  /**
   * appVersion and valueCount have no setters in this class, so they stay 0.
   */
  private int appVersion = 0;
  private int valueCount = 0;
  private File directory; // directory for storing cached files

  /*
   * Get disk size of the disk cache
   */
  public long getDiskSize() {
    return diskSize;
  }

  /**
   * The setters store values as given, with no range check. Zero and negative values are kept.
   */
  public void setDiskSize(long diskSize) {
    this.diskSize = diskSize;
  }

  /*
   * Get memory size of the memory cache
   */
  public long getMemorySize() {
    return memorySize;
  }

  public void setMemorySize(long memorySize) {
    this.memorySize = memorySize;
  }

  /*
   * Get max count of entries of the disk cache
   */
  public int getMaxEntries() {
    return maxEntries;
  }

  public void setMaxEntries(int maxEntries) {
    this.maxEntries = maxEntries;
  }

  public int getAppVersion() {
    return appVersion;
  }

  public int getValueCount() {
    return valueCount;
  }

  /*
   * Get directory of the disk cache
   */
  public File getDirectory() {
    return directory;
  }

  /*
   * Sets directory field to config.
   *
   * @param dir directory of the disk cache
   */
  public void setDirectory(File dir) {
    this.directory = dir;
  }


}
