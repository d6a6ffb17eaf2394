package com.elmelia.service;

/**
 * The hook NullSession.holder: what builds the session of the "xxx" protocol; null until
 * something assigns it.
 */
public interface ChannelHolder extends SessionCreator {
}
