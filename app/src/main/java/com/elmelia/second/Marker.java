/*
 * Empty class with no fields or methods, so it carries no behaviour.
 */
package com.elmelia.second;

public class Marker {

}
