package com.elmelia.providers;

public class ProviderPair {
}
