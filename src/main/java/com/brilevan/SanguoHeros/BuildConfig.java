package com.brilevan.SanguoHeros;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
