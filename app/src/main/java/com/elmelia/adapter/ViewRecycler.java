/*
 * Lets a list hand an adapter the child views it is about to detach.
 */
package com.elmelia.adapter;

import android.view.ViewGroup;

public interface ViewRecycler {
	void recycleViews(ViewGroup recyclerView, int start, int count);
}
