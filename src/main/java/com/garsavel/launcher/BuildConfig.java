package com.garsavel.launcher;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.garsavel.launcher";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "znyzpbosptv5";
  public static final int VERSION_CODE = 2024031818;
  public static final String VERSION_NAME = "20240318.18";
  public static final String APKV = "znyzpbosptv5";
  public static final int REGIST_TYPE = 1;
  public static final String REGISTFLAG = "znyzpbosptv5";
  public static final String API_HOST = "http://apipad.example";
  public static final String DEFAULT_PWD = "<DEFAULT_PASSWORD>";
  public static final String MAIN_TYPE = "5.0-xwzdxx-znkypc-wtznyy-tuling-online-keda-ocrcd-ABC";
  public static final String MASTER_PWD = "<MASTER_PASSWORD>";
  public static final String SYNC_HOST = "http://sync.example";
}
