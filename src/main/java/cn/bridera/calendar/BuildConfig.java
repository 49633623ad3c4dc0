package cn.bridera.calendar;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
