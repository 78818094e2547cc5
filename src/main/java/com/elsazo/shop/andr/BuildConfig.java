package com.elsazo.shop.andr;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
