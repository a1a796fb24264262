package com.talvirex.bestbus;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.talvirex.bestbus";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 11;
  public static final String VERSION_NAME = "2.1.1";
  public static final String BOOKING_URL_ROOT = "https://m.ticketing.example/?isApp=1";
  public static final String MOVIE_URL_ROOT = "http://films.example";
  public static final Integer ENV_TYPE = 1;
}
