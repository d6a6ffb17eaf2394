/*
 * An empty class with no fields or methods.
 */
package com.elmelia.models;

public class PlaceholderModel {
}
