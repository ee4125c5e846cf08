package com.alvivo.lib.rfm.ui.dialogs;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public final static boolean DEBUG = Boolean.parseBoolean("true");
  public final static String LIBRARY_PACKAGE_NAME = "com.alvivo.lib.rfm.ui.dialogs";
  public final static String BUILD_TYPE = "release";
}
