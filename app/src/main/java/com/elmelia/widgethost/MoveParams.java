package com.elmelia.widgethost;

/**
 * What WidgetEdgetMoveActivity moves: the account and the uids of its inbox messages.
 */
class MoveParams {
	String email;
	String[] uids;
}
