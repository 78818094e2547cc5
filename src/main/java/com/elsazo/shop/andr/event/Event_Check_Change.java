/*
 * Stateless object; its type alone is what a receiver can act on.
 */
package com.elsazo.shop.andr.event;

//选择状态发生改变的事件
public class Event_Check_Change {
	public  Event_Check_Change(){
		super();
		
	}
}
