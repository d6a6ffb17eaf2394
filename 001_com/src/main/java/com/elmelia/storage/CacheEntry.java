package com.elmelia.storage;

public class CacheEntry {
}
