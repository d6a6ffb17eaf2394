package com.elmelia.models;

/**
 * The message model component that AppServices hands out from ServiceLocator.
 */
public class MessageModel {
}
