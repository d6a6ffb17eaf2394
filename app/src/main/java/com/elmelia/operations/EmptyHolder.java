/*
 * Declares a type with no fields or methods.
 */
package com.elmelia.operations;

public class EmptyHolder {
}
