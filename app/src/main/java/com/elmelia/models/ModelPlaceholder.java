/*
 * Empty class that declares no fields, constructors or methods.
 */
package com.elmelia.models;

public class ModelPlaceholder {
}
