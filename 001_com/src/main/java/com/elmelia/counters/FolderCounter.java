package com.elmelia.counters;

public class FolderCounter {
}
