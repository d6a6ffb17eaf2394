/*
 * Declares an empty public class with no fields or methods.
 */
package com.elmelia.dsn;

public class DispositionStub {
}
