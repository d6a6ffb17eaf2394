/*
 * Holds the state of one compose session: its attachment download manager, the chosen encryption
 * mode (starting at None) and the account folder.
 */
package com.elmelia.activity.messagecompose;

import com.elmelia.EncryptionAlgorithm;
import com.elmelia.models.MessageFolder;

public class ComposeContext {
    public DownloadManager downloads = new DownloadManager();
    public EncryptionAlgorithm encryptionMode = EncryptionAlgorithm.None;
    public MessageFolder account;
}
