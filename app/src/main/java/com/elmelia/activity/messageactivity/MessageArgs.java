/*
 * Plain holder of public, mutable fields that describe a message screen's position, mode,
 * addressing, content and flags; it has no behavior and no checks.
 */
package com.elmelia.activity.messageactivity;

import android.net.Uri;

public class MessageArgs {
    public int position;
    public int count;
    /**
     * The only field with a non-default start value: -1, while every other int starts at 0.
     */
    public int selectedPosition = -1;
    public boolean isLoading;
    public boolean isEnabled;
    public boolean isLocal;
    public boolean isReply;
    public Uri uri;
    public int requestCode;
    public int mode;
    public String sender;
    public String recipients;
    public String subject;
    public String body;
    public String[] paths;
    public String email;
    public String path;
    public String name;
    public String uid;
    public boolean forceOnlineMode;
    public boolean groupByThread;
    public boolean allowUpDown;
    public boolean isFlagged;
    public int threadId;
    public int msgNo;
    public int messagesCount;
    public int size;
    public String[] highlightTerms;
}
