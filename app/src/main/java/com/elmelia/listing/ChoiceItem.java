/*
 * Plain mutable holder pairing a text label with a selected flag.
 */
package com.elmelia.listing;

public class ChoiceItem {
    public boolean selected;
    public String label;
}
