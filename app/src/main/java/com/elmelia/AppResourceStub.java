/*
 * Declares an empty final class with no fields or methods.
 */
package com.elmelia;

public final class AppResourceStub {
}
