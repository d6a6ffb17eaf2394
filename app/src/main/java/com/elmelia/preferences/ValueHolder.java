/*
 * Mutable holder for a single public String, null until assigned.
 */
package com.elmelia.preferences;

class ValueHolder {

    public String value;

}
