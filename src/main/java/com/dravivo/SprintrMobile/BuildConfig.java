package com.dravivo.SprintrMobile;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dravivo.SprintrMobile";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 407010;
  public static final String VERSION_NAME = "4.7.1";
  public static final String BUZZAPIENDPOINT = "https://buzz-api.example/PROD/";
  public static final String S3BUCKET = "https://storage.example/mobile-assets/";
  public static final String TARGET = "PROD";
  public static final String TRACKERID = "YOUR_TRACKER_ID";
}
