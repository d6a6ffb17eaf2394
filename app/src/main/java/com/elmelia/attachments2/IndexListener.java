/*
 * Callback contract receiving a single integer index.
 */
package com.elmelia.attachments2;

public interface IndexListener {
	void onIndex(int index);
}
