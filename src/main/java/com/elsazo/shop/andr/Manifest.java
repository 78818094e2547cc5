/*
 * Holds the app's custom permission name as a string constant.
 */
package com.elsazo.shop.andr;

public final class Manifest {
	 public static final class permission {
	        public static final String MIPUSH_RECEIVE = "com.elsazo.shop.andr.permission.MIPUSH_RECEIVE";
	 }
}
