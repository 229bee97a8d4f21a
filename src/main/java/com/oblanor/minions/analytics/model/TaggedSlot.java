/*
 * Subclass of Slot that adds no fields or behavior; its constructors only mirror Slot's.
 */
package com.oblanor.minions.analytics.model;

public class TaggedSlot extends Slot {

	public TaggedSlot () { }

	public TaggedSlot (int index, Object payload) {
		super(index, payload);
		
	}
	
}
