/*
 * Named resource entry whose resource field holds the loaded object once it is requested.
 */
package com.melviria.lwptoolkit;

public class A3MediaResource {
  public enum A3ResourceTypes { XML, BITMAP };

  public String strResourceName;
  public int nResourceId;
  public A3ResourceTypes resourceType;

  public Object resource;
}
