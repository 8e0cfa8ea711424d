package com.velvavio.babylisten;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.velvavio.babylisten";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "ali";
  public static final int VERSION_CODE = 14;
  public static final String VERSION_NAME = "3.3.1";
  public static final String CHANNEL = "ali";
}
