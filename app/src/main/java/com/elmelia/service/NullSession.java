package com.elmelia.service;

import com.elmelia.Task;
import com.elmelia.models.Account;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.second.BaseChannel;

import javax.mail.MessagingException;

/**
 * Channel whose connect does nothing. listFolders and getFolderItemCount return null, so callers must
 * accept a null Task.
 */
public class NullSession extends BaseChannel {
    public static ChannelHolder holder;

    /**
     * Instantiate channel for email account
     */
    public NullSession(Account account, ProviderSettings settings) {
        super(account, settings);
    }

    @Override
    protected void connect() throws MessagingException {
        // do nothing
    }

    @Override
    public Task listFolders(String reference, Task request) throws MessagingException {
        return null;
    }

    @Override
    public Task getFolderItemCount(Task request) throws MessagingException {
        return null;
    }
}
