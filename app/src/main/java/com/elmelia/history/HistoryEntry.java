/*
 * Plain data for one history row; the adapter displays only title.
 */
package com.elmelia.history;

public class HistoryEntry {
public String title;
public String subtitle;
public String detail;
public String extra;
}
