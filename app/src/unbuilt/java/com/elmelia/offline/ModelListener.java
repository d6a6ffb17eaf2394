/*
 * Callback that receives a MessageDetails model through onModel.
 */
package com.elmelia.offline;

import com.elmelia.models.MessageDetails;

public interface ModelListener {
	void onModel(MessageDetails details);
}
