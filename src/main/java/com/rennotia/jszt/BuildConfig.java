package com.rennotia.jszt;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.rennotia.jszt";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 24;
  public static final String VERSION_NAME = "2.0.3";
  public static final String BASE_URL = "https://api.example/server/";
  public static final String BASE_URL_FLIE = "https://api.example/web/files/";
}
