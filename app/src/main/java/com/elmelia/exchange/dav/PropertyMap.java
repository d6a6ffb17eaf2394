/*
 * Declares an empty PropertyMap class with no fields or methods.
 */
package com.elmelia.exchange.dav;

public class PropertyMap {

}
