/*
 * Stand-in for the outside billing service's helper, which is not rebuilt: the type the app's billing client
 * declares itself as. Nothing is called through it.
 */
package com.jalnetor.plugins.purchase.trivialdrivesample.util;

public interface c {
}
