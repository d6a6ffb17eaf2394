/*
 * Returns a recipient's selected flag as a Boolean; a null recipient throws NullPointerException.
 */
package com.elmelia.activity.messagecompose;

import com.elmelia.Converter;

class SelectedRecipientPredicate implements Converter<Recipient, Boolean> {
    @Override
    public Boolean convert(Recipient data) {
        return data.selected;
    }
}
