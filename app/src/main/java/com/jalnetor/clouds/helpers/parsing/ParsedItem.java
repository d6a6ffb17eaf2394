/*
 * Holds one decoded value and the index just past it.
 */
package com.jalnetor.clouds.helpers.parsing;

class ParsedItem {
    public String value;
    public int end;
}
