/*
 * Stand-in for the tab background callback of the ViewPagerIndicator build the code uses, a class
 * of that outside library which no registry serves (named here from its use): TabPageIndicator asks
 * it for a new background drawable for each tab, since one drawable cannot be shared between views.
 */
package com.viewpagerindicator;

import android.graphics.drawable.Drawable;

public interface TabBackgroundFactory {
	Drawable newDrawable();
}
