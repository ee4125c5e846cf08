package com.alvivo.rfm.lib.manager;

/**
 * 자동 생성된 파일입니다. 편집하지 마세요.
 *
 * 이 클래스는 프로젝트의 빌드 설정을 기반으로 필드들을 제공합니다.
 */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final String LIBRARY_PACKAGE_NAME = "com.alvivo.rfm.lib.manager";
    public static final String BUILD_TYPE = "release";
}
