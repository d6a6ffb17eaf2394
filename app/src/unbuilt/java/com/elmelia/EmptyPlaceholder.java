/*
 * Declares a class with no members beyond the implicit default constructor.
 */
package com.elmelia;

public class EmptyPlaceholder {
}
