/*
 * Carries one public Integer, up, set at construction and possibly null.
 */
package com.elsazo.shop.andr.event;

//表示刷新上下架商品的数量
public class Event_Prod_OnOff_Count {
	public Integer up;
	public Event_Prod_OnOff_Count(Integer up){
		this.up=up;
	}
}
