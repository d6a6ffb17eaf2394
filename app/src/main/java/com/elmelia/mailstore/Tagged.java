/*
 * Marker interface with no methods; it only labels the types that implement it.
 */
package com.elmelia.mailstore;

public interface Tagged {
}
