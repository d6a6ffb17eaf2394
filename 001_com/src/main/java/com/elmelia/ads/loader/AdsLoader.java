package com.elmelia.ads.loader;

/**
 * The loader of the message list's native ads, as the list state holds it.
 */
public class AdsLoader {
}
