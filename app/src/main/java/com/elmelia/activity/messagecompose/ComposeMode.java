/*
 * Lists the compose modes with the integer codes they are stored as, and maps codes back to modes.
 */
package com.elmelia.activity.messagecompose;

import com.jalnetor.pgp.UnexpectedException;

public enum ComposeMode {
    Reply(1), ReplyAll(2), Forward(3), Compose(5);

    int value;

    ComposeMode(int value) {
        this.value = value;
    }

    /**
     * Maps 1, 2, 3 and 5 to their modes and also accepts 0 as Compose. So fromValue(0) gives
     * Compose even though Compose.getValue() is 5. Any other code, such as 4, throws
     * UnexpectedException.
     */
    public static ComposeMode fromValue(int value) {
        if (value == 1) {
            return ComposeMode.Reply;
        }

        if (value == 2) {
            return ComposeMode.ReplyAll;
        }

        if (value == 3) {
            return ComposeMode.Forward;
        }

        if (value == 5) {
            return ComposeMode.Compose;
        }

        if (value == 0) {
            return ComposeMode.Compose;
        }

        throw new UnexpectedException(value);
    }

    public int getValue() {
        return value;
    }
}
