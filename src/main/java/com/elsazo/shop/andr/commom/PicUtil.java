package com.elsazo.shop.andr.commom;

/**
 * Has no members.
 */
public class PicUtil {
}
