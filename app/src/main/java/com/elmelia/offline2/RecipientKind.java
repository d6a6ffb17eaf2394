/*
 * Two recipient kinds, None and Person, with no behaviour attached.
 */
package com.elmelia.offline2;

public enum RecipientKind {
    None,
    Person
}
