/*
 * Stateless marker; any instance is equivalent to any other one.
 */
package com.elsazo.shop.andr.event;

//删除已添加司机的事件
public class Event_My_Driver_Del {
	public Event_My_Driver_Del(){
		super();
	}
}
