/*
 * Adds nothing to DispositionColumns; DispositionTable takes its column list through this
 * interface.
 */
package com.elmelia.dsn;

public interface DispositionSchema extends DispositionColumns {
}
