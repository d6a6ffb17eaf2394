/*
 * Declares an empty public class with no fields or methods.
 */
package com.elmelia.offline;

public class EmptyHolder {
}
