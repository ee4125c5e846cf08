package com.alvivo.lib.rfm.ui.contents;

public final class BuildConfig {
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final String LIBRARY_PACKAGE_NAME = "com.alvivo.lib.rfm.ui.contents";
}
