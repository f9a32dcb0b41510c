package com.calldorado.sdk;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.calldorado.sdk";
  public static final String BUILD_TYPE = "release";
  public static final String MOPUB_VERSION = "n/a";
  public static final String DFP_VERSION = "21.3.0";
  public static final String APPLOVIN_VERSION = "11.5.5";
  public static final String FAN_VERSION = "6.12.0";
  public static final String APPLOVIN_ADMOB_ADAPTER_VERSION = "21.3.0.2";
  public static final String APPLOVIN_FACEBOOK_ADAPTER_VERSION = "6.12.0.0";
  public static final String APPLOVIN_GOOGLE_AD_MANAGER_ADAPTER_VERSION = "21.3.0.2";
  public static final String TUTELA_GROUP = "com.tutelatechnologies";
  public static final String TUTELA_NAME = "Tutela";
  public static final String TUTELA_VERSION = "11.1.21";
  public static final String UMLAUT_GROUP = "com.umlaut";
  public static final String UMLAUT_NAME = "Umlaut";
  public static final String UMLAUT_VERSION = "20230301124918";
  public static final String VERSION = "7.0.15.1118";
}
