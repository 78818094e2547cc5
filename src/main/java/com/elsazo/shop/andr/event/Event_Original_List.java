/*
 * Carries no data; only its class distinguishes it from other objects.
 */
package com.elsazo.shop.andr.event;

public class Event_Original_List {
	
	public Event_Original_List() {
		super();
	}
}
