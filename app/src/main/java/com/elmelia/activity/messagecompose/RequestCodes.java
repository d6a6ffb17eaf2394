/*
 * Codes for the "Action" intent extra, numbered 1 to 5.
 */
package com.elmelia.activity.messagecompose;

public interface RequestCodes {
    int ACTION_REPLY = 1;
    int ACTION_REPLY_ALL = 2;
    int ACTION_FORWARD_DRAFT = 3;
    int ACTION_FORWARD = 4;
    int ACTION_NEW = 5;
}
