/*
 * An empty public class with no fields, methods or behaviour.
 */
package com.elmelia.placeholder;

public class ReservedStub {
}
