/*
 * No fields; the type by itself is the whole message.
 */
package com.elsazo.shop.andr.event;

public class Event_Prod_Search {
	
	public Event_Prod_Search() {
		super();
	}
}
