/*
 * Has no fields; a receiver learns nothing beyond this type.
 */
package com.elsazo.shop.andr.event;

//注销登录事件
public class Event_Index_Logout {
	
	public Event_Index_Logout(){
		super();
	}
}
