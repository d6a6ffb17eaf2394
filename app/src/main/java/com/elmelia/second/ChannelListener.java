/*
 * Callback that receives an account email together with its channel.
 */
package com.elmelia.second;

public interface ChannelListener {

	void onChannel(String email, MailFolderOps channel);

}
