/*
 * Contract for loading a given message; implementations may throw IOException.
 */
package com.elmelia.activity.messageactivity;

import com.elmelia.MessageInfo;

import java.io.IOException;

public interface MessageLoader {

	public void load(MessageInfo messageInfo) throws IOException;

}
