package com.elmelia.search;

/**
 * Two distinct view type values. Keep them distinct.
 */
public class ViewTypes2 {

	public static final int TYPE_FIRST = 1;
	public static final int TYPE_SECOND = 2;

}
