/*
 * A class with no members; its instances carry no state.
 */
package com.elmelia.offline;

public class EmptyMarker {
}
