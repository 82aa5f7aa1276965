package com.melviria.lwptoolkit;

/**
 * A3MediaBaseObj: Used as the parent for most engine objects, as it represents the
 * base behavior and automatic ID assignment.
 *
 */
public class A3MediaBaseObj {

	/** Unique ID for this object (internal) */
	public int objectId;
	
	/**
	 * Every constructed object gets the next ID and stays registered in the store until Destroy is
	 * called.
	 */
	public A3MediaBaseObj() {
		objectId = A3MediaObjStore.INSTANCE.GetNextId();
		A3MediaObjStore.INSTANCE.AddObject(this);
	}
	
	/** Removes this object from the object store. */
	public void Destroy() {
		A3MediaObjStore.INSTANCE.RemoveObj(this);
	}
}
