package com.elsazo.shop.andr.commom;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
