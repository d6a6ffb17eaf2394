/*
 * Mutable holder for a single title string, with no behaviour.
 */
package com.elmelia.preferences;

class PreloadTitleHolder {
    public String title;
}
