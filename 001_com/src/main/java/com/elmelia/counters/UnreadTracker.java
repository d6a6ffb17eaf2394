package com.elmelia.counters;

public class UnreadTracker {
}
