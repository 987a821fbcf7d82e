package com.rallaren.oa.activity;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.rallaren.oa.activity";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 36;
  public static final String VERSION_NAME = "4.2.7";
  public static final boolean ENABLE_FLAG = true;
}
