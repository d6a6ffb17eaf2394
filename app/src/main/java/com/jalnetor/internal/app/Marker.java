/*
 * Empty public class that declares no fields or methods.
 */
package com.jalnetor.internal.app;

public class Marker {
}
