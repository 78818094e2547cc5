/*
 * Builds a product image URL by placing the id before ".jpg".
 */
package com.elsazo.shop.andr.commom;

public class ImageUrlUtil {
	public static String spellImageUrl(Long image_id){
		String imageUrl =  "http://img.example/upload/product_image/product_150/"+image_id+".jpg";
		return imageUrl;
	}
}
