/*
 * Process-wide registry of one Channel per account address, created with services from
 * ServiceLocator and started on first request.
 */
package com.elmelia.taskqueue;

import com.jalnetor.commons.di.ServiceLocator;
import com.elmelia.tasks.MailService;
import com.elmelia.tasks.TaskSettings;

import java.util.HashMap;

public class ChannelRegistry {
    private static HashMap<String, Channel> channels = new HashMap<String, Channel>();   // By account address

    public static Channel getChannel(String email) {
        Channel channel;
        synchronized (ChannelRegistry.class) {
            channel = channels.get(email);
            if (channel != null) {
                return channel;
            }

            // Lookup, creation and insertion share the class lock, so two threads asking for the
            // same address get the same Channel.
            channel = createChannel(email);
            channels.put(email, channel);
        }

        // Only the thread that created the channel calls start, outside the lock. A thread that
        // finds the channel may return it before that start has run.
        channel.start();

        return channel;
    }

    private static Channel createChannel(String email) {
        TaskSettings settings = ServiceLocator.get(TaskSettings.class);
        MailService mailService = ServiceLocator.get(MailService.class);
        return new Channel(email, settings, mailService);
    }
}
