/*
 * Holds a single shared int constant, VERSION, set to 2.
 */
package com.jalnetor.pgp;

public interface IntConstants {
	int VERSION = 2;
}
