/*
 * Empty class with no members, state or behavior.
 */
package com.elmelia;

public class Placeholder {
}
