package com.sy37.multi.channelkuaiyou;

public final class BuildConfig {
    public static final String FLAVOR = "";
    public static final String APPLICATION_ID = "com.wj.sz.xinkuai";
    public static final String BUILD_TYPE = "debug";
    public static final String VERSION_NAME = "4.7.4.1";
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final int VERSION_CODE = 28;
}
