/*
 * Five classifier outcomes, each with an int code equal to its declaration position.
 */
package com.elmelia.spam;

public enum SpamVerdict {
    Nil(0),
    CanNotDecide(1),
    Unsure(2),
    Spam(3),
    Ham(4);

    private int value;
    
    SpamVerdict(int value) {
        this.value = value;
    }
    
    /**
     * Indexes values() by position, so 3 gives Spam, and a value outside 0 to 4 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static SpamVerdict fromInt(int value) {
        return fromIndex(value);
    }

    public static Integer toInt(SpamVerdict value) {
        return toIndex(value);
    }

    private static SpamVerdict fromIndex(int value) {
        return SpamVerdict.values()[value];
    }

    /**
     * Null throws. Otherwise the code is returned, and fromInt of that code gives back the same
     * constant.
     */
    private static Integer toIndex(SpamVerdict value) {
        if (value == null) {
            throw new RuntimeException("Unexpected 'null' value.");
        }
        return value.value;
    }

}
