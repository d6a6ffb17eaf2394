/*
 * Callback contract receiving an account email, a folder key and a list of message records.
 */
package com.elmelia.sync;

import com.elmelia.offline2.MessageInfo;

import java.util.List;

public interface ChangeCallback {

	void onChanged(String accountEmail, String folderKey, List<MessageInfo> newMessages);

}
