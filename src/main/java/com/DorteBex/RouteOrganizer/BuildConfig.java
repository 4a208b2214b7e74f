package com.DorteBex.RouteOrganizer;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
