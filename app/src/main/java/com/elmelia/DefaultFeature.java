/*
 * Declares no members; it adds nothing beyond implementing Marker.
 */
package com.elmelia;

public class DefaultFeature implements Marker {

}
