/*
 * Stand-in for the outside billing service's helper, which is not rebuilt: the listener told how a purchase ended.
 */
package com.example.android.trivialdrivesample.util;

public interface h {
	void a(f result, j purchase);
}
