package com.jalnetor.commons.binding;

/**
 * Told when a bound view is clicked while its binding is enabled.
 */
public interface BindingListener {
	void onClick(Binding binding);
}
