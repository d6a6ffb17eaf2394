/*
 * Mutable holder for one cached int computed by fetchValue.
 */
package com.elmelia.offline;

public class LookupResult {

  public int value;
}
