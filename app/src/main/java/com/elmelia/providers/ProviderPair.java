package com.elmelia.providers;

/**
 * The name the account screens give a ProviderSettingsPair: incoming and outgoing settings.
 */
public class ProviderPair extends ProviderSettingsPair {
}
