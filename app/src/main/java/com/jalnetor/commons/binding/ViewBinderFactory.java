/*
 * Produces Bindings for layout ids: an InflatedBinding around an inflated view when an inflater is
 * set, otherwise a plain detached Binding.
 */
package com.jalnetor.commons.binding;

import android.view.LayoutInflater;
import android.view.View;

public class ViewBinderFactory {
	private LayoutInflater inflater;

	public ViewBinderFactory() {
		super();
	}

	public ViewBinderFactory(LayoutInflater inflater) {
		this.inflater = inflater;
	}

	public static ViewBinderFactory create() {
		return new ViewBinderFactory();
	}

	public Binding inflate(int layoutId) {
		Binding binding;
		if (null != inflater) {
			// Inflating with a null root means the layout's root layout parameters are not
			// applied.
			View view = inflater.inflate(layoutId, null);
			binding = new InflatedBinding(view);
		} else {
			binding = new Binding();
		}
		return binding;
	}

	public void setInflater(LayoutInflater _inflater) {
		inflater = _inflater;
	}
}
