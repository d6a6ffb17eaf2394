package com.elmelia.service;

import com.elmelia.Task;
import com.elmelia.second.MailOperations;

public interface SessionController2 {

    /**
     * Application requests this method to invoke mail operation (like get
     * updated folder list, delete message, and so on)
     */
    Task call(Task request) throws Exception;

    /**
     * Some implementations throw here rather than return a channel.
     */
    MailOperations getSession();

    /**
     * Closes current channel.
     *
     * @param e - exception which causes to close connection.
     */
    void close(Exception e);

    /**
     * @return mail account name of channel.
     */
    String getAccountName();

}
