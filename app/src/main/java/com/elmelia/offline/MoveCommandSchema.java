/*
 * Package-private alias of the move-command column constants, used by the store.
 */
package com.elmelia.offline;

interface MoveCommandSchema extends MoveCommandColumns {
}
