package com.elmelia;

/**
 * What AppHelper keeps about a file handed to another app. The holder it is kept in is set by
 * nothing yet.
 */
public class FileIntentInfo {
}
