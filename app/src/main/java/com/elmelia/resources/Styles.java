/*
 * Declares no style IDs, so any reference to a Styles member fails to compile.
 */
package com.elmelia.resources;

public final class Styles {
}
