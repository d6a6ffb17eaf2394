/*
 * Declares an empty public class with no fields or methods.
 */
package com.elmelia.second;

public class EmptyHolder {

}
