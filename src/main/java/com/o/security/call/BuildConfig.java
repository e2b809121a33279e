package com.o.security.call;

/** 자동으로 생성되는 빌드 옵션 */
public final class BuildConfig {
    public final static boolean DEBUG = false;
}
