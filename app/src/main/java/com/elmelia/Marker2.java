/*
 * Memberless class with neither fields nor behaviour.
 */
package com.elmelia;

public class Marker2 {

}
