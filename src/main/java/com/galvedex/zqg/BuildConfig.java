package com.galvedex.zqg;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.galvedex.zqg";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 62;
  public static final String VERSION_NAME = "1.0.59";
  public static final String OAK = "YOUR_OAK_KEY";
}
