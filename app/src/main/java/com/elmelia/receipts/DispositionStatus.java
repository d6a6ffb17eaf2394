/*
 * Delivery outcome per recipient, stored as an integer code. Codes must equal ordinals because
 * fromCode indexes values(); an out-of-range code throws.
 */
package com.elmelia.receipts;

public enum DispositionStatus {
    Failed(0),
    Delayed(1),
    Delivered(2),
    Relayed(3),
    Expanded(4),
    NotSupported(5);

    private int code;

    DispositionStatus(int code) {
        this.code = code;
    }

    public static DispositionStatus fromCode(Integer I) {
        return I == null ? null : values()[I];
    }

    public static Integer toCode(DispositionStatus status) {
        return status == null ? null : status.code;
    }
}
