/*
 * Callback interface that receives a single integer index.
 */
package com.elmelia.attachments;

public interface IndexListener {
	void onIndex(int index);
}
