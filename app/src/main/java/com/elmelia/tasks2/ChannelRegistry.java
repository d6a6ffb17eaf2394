/*
 * Keeps one `Channel` per email address in a static map. A channel is built on first request from
 * services found through `ServiceLocator`, and its worker thread is started then.
 */
package com.elmelia.tasks2;

import com.jalnetor.commons.di.ServiceLocator;
import com.elmelia.dispatch.ConnectionHandle;
import com.elmelia.dispatch.NotificationHub;

import java.util.HashMap;

public class ChannelRegistry {
    private static HashMap<String, Channel> channels = new HashMap<String, Channel>();

    public static Channel getChannel(String email) {

        Channel channel;

        // The map is a plain `HashMap`, so every lookup and insert happens under the class lock.
        synchronized (ChannelRegistry.class) {
            channel = channels.get(email);
            if (channel != null) {
                return channel;
            }

            channel = createChannel(email);
            channels.put(email, channel);
        }

        // `start` runs outside the class lock, and only on the path that created the channel.
        channel.start();
        return channel;
    }

    private static Channel createChannel(String email) {
        ConnectionHandle account = ServiceLocator.getService(ConnectionHandle.class);
        NotificationHub taskProcessor = ServiceLocator.getService(NotificationHub.class);

        return new Channel(email, account, taskProcessor);
    }
}
