package com.jalnetor.base;

/**
 * Keys shared by the library and the app. DONT_TALK_TO_SERVER keys the thread context value that
 * keeps the current thread from going to the server.
 */
public interface BaseIntentExtras {
	String DONT_TALK_TO_SERVER = "DontTalkToServer";
}
