/*
 * Holds an integer index paired with an arbitrary payload object, both kept in public mutable
 * fields.
 */
package com.oblanor.minions.analytics.model;

public class Slot {
	
	public Slot() {}
	
	public Slot(int index, Object payload) {
		this.index = index;
		this.payload = payload;
	}
	
	public int index;
	public Object payload;
}
