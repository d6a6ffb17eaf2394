/*
 * Forwards to Binder2.getBinding to fetch the binding registered for a view.
 */
package com.jalnetor.commons.binding;

import android.view.View;

public class BindingHelper {
	public static <T extends Binding> T getBinding(View view) {
		return Binder2.getBinding(view);
	}
}
