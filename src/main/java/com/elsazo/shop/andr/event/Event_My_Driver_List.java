/*
 * Fieldless class; its type is the only signal it carries.
 */
package com.elsazo.shop.andr.event;

public class Event_My_Driver_List {
	
	public Event_My_Driver_List(){
		super();
	}
}
