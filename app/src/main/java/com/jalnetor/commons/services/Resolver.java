package com.jalnetor.commons.services;

/**
 * The resolver service the filter dialog takes from the ServiceLocator when it opens.
 */
public class Resolver {
}
