/*
 * Empty implementation of MarkerInterface, with no state or behavior.
 */
package com.elmelia;

public class EmptyCallback implements MarkerInterface {
}
