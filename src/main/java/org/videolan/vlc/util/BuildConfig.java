package org.videolan.vlc.util;

class BuildConfig {
  /**
   * Parsed rather than literal, so javac does not inline it into callers.
   */
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "org.videolan";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 20180511;
  public static final String VERSION_NAME = "3.0.5";
}
