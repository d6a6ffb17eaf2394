/*
 * ViewWrapper subtype that adds no members of its own.
 */
package com.elmelia.mbox;

import com.jalnetor.commons.views.ViewWrapper;

public class ItemRowView extends ViewWrapper {
}
