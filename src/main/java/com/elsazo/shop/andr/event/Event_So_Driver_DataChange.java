/*
 * Empty marker object; nothing but its class is passed along.
 */
package com.elsazo.shop.andr.event;

public class Event_So_Driver_DataChange {
	public Event_So_Driver_DataChange(){
		super();
		
	}
}
