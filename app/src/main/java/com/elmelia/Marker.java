package com.elmelia;

/*
 * Marker interface without members.
 */
public interface Marker {

}
