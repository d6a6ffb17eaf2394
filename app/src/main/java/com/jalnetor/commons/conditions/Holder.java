/*
 * Plain bundle of a value with a condition and a URI, all public and mutable.
 */
package com.jalnetor.commons.conditions;

import android.net.Uri;

public class Holder<T> {

	public T value;
	public Condition condition;
	public Uri uri;

	public Holder(T aValue, Condition aCondition, Uri aUri) {
		value = aValue;
		condition = aCondition;
		uri = aUri;
	}
}
