package com.lenovo.carvoiceassistant;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
