/*
 * Logs at info level only while BuildConfig.DEBUG is true; the one-argument form uses the tag
 * "test".
 */
package com.elsazo.shop.andr.commom;

import android.util.Log;

public final class LogTM {


    public static void I(String tag, String msg) {
        if(BuildConfig.DEBUG){
            Log.i(tag, msg);
        }
    }

    public static void I(String msg) {
        if(BuildConfig.DEBUG){
            Log.i("test", msg);
        }
    }

}
