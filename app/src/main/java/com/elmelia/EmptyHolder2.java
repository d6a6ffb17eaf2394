/*
 * Empty class with no fields or methods; it holds nothing.
 */
package com.elmelia;

public class EmptyHolder2 {

}
