package com.quavafen.link;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.quavafen.answer";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "answer";
  public static final int VERSION_CODE = 17;
  public static final String VERSION_NAME = "1.1.7";
  public static final String APP_NAME = "百万答多多";
  public static final String KLEIN_ID = "30085";
  public static final String PREFIX = "answer";
  public static final Integer PRODUCT_ID = 580001;
  public static final String UMENG_APPKEY = "YOUR_UMENG_APPKEY";
  public static final String BUGLY_APP_ID = "YOUR_BUGLY_APP_ID";
  public static final String BUGLY_APPKEY = "YOUR_BUGLY_APPKEY";
  public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
  public static final String CSJ_APP_ID = "YOUR_CSJ_APP_ID";
  public static final String GDT_APP_ID = "YOUR_GDT_APP_ID";
  public static final String KUAISHOU_APP_ID = "YOUR_KUAISHOU_APP_ID";
  public static final String DEFAULT_SPLASH_AD = "";
}
