/*
 * Class with no members, usable only as a type or a bare instance.
 */
package com.elmelia;

public class EmptyMarker {

}
