/*
 * Found in the fragment host and told by startDecoding that the encrypted part's view has changed.
 */
package com.elmelia.dispositions;

public interface ViewChangeListener {
	void onChanged();
}
