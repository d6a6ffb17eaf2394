/*
 * A concrete ProviderSettings subtype that adds no members of its own.
 */
package com.elmelia.providers;

public class ConcreteProviderSettings extends ProviderSettings {

}
