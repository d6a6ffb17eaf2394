package com.elmelia.widget.model;

public enum WidgetAction {
	compose,
	setFlag,
	clearFlag,
	spam,
	notSpam,
	refresh,
	deleteLoc,
	deleteLocServ,
	deleteBasedOnPreferences,
	markAsRead,
	markAsUnread,
	move,
	selectAll,
    ;

    /**
     * The index is the ordinal, so reordering constants changes every stored index. Out-of-range
     * values throw.
     */
    public static WidgetAction fromIndex(int index) {
        WidgetAction[] values = WidgetAction.values();
        return values[index];
    }

    public int getIndex() {
        return ordinal();
    }
}
