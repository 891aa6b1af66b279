package com.oblemex.falcon.easybulb;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
