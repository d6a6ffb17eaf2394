/*
 * Class with no members; it defines no constants yet.
 */
package com.elmelia.providers;

public class ProviderConstants {
}
