/*
 * Callback that receives a list of strings as its result.
 */
package com.elmelia.models;

import java.util.List;

public interface StringsResultCallback {
	void onResult(List<String> results);
}
