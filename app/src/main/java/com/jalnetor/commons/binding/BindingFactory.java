package com.jalnetor.commons.binding;

/**
 * Creates the binding for a list row that has none yet.
 */
public interface BindingFactory<T extends Binding> {
	T create();
}
