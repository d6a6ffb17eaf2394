/*
 * Stand-in for the outside billing service's helper, which is not rebuilt: the type the app's billing manager
 * declares itself as. Nothing is called through it.
 */
package com.example.android.trivialdrivesample.util;

public interface c_2 {
}
