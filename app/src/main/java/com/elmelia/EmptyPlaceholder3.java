/*
 * Declares an empty class whose only trait is implementing MarkerInterface.
 */
package com.elmelia;

public class EmptyPlaceholder3 implements MarkerInterface {

}
