package com.elmelia.storage;

public class SortMode {
}
