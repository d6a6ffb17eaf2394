package com.elmelia.storage;

public class FilterDefaults {
}
