/*
 * Carries no fields, so every instance is interchangeable with any other.
 */
package com.elsazo.shop.andr.event;

public class Event_Error_List {
	
	public Event_Error_List() {
		super();
	}
}
