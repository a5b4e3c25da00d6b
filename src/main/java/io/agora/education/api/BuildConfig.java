package io.agora.education.api;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "io.agora.education.api";
  public static final String BUILD_TYPE = "release";
  public static final String API_BASE_URL = "https://api.agora.io";
  public static final String SDK_VERSION = "101";
}
