package com.jalnetor.commons;

import android.app.Activity;

/**
 * A fragment that knows its activity even while detached.
 */
public interface ContextHost {

	Activity getHostActivity();
}
