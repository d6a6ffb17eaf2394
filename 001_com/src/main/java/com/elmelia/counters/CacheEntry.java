package com.elmelia.counters;

public class CacheEntry {
}
