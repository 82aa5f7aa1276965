package com.melviria.lwptoolkit;

import java.util.Hashtable;

/**
 * A3MediaObjStore
 *
 * Stores objects globally by their unique identifier and hands out new identifiers
 *
 */
public class A3MediaObjStore {
    // List of the items stored globally, this is to allow each object to be fetched via its
    // unique item ID.
    public static Hashtable<Integer, A3MediaBaseObj> globalObjList;

    /**
     * Assigned by each wallpaper engine constructor; null until the first engine exists.
     */
    public static A3MediaObjStore INSTANCE = null;

    protected static int NEXT_OBJ_ID;

    /**
     * A3MediaObjStore
     *
     * Creates the object list and resets the next item ID
     */
    public A3MediaObjStore() {
        // The counter and the map are static, so building a new instance clears them for every
        // caller, and ids restart at 0.
        NEXT_OBJ_ID = 0;
        globalObjList = new Hashtable<Integer, A3MediaBaseObj>();
    }

    /**
     * GetNextId
     * @return next item identifier
     */
    public int GetNextId() {
        synchronized (this)
        {
            // Post-increment, so the first call returns 0 and the next returns 1.
            return NEXT_OBJ_ID++;
        }
    }

    /**
     * @synchronized A3MediaObjStore.AddObject
     *
     * Add and reference the unit by its unique identifier
     *
     */
    public void AddObject(A3MediaBaseObj obj) {
        synchronized (this)
        {
            globalObjList.put(obj.objectId, obj);
        }
    }

    /**
     * @synchronized A3MediaObjStore.RemoveObj
     *
     * Remove the unit referenced by its unique identifier
     *
     */
    public void RemoveObj(A3MediaBaseObj obj) {
        synchronized (this)
        {
            globalObjList.remove(obj.objectId);
        }
    }

    public A3MediaBaseObj GetObject(int objectId) {
        // Returns null for an id that was never added or was removed.
        return globalObjList.get(objectId);
    }
}
