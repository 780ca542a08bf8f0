package com.drasavia.fishfinder;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
