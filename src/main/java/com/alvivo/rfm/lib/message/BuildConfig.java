package com.alvivo.rfm.lib.message;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final String LIBRARY_PACKAGE_NAME = "com.alvivo.rfm.lib.message";
    public static final String BUILD_TYPE = "release";
}
