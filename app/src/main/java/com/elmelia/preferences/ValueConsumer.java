/*
 * Receives one chosen setting value, for example the result of an editor dialog.
 */
package com.elmelia.preferences;

interface ValueConsumer {
    void accept(Object value);
}
