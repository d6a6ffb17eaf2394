/*
 * Stores the display form of a subject for one message in the offline store, looking the store up
 * through ServiceLocator on every run.
 */
package com.elmelia.activity.messageactivity;

import com.jalnetor.commons.di.ServiceLocator;
import com.elmelia.ItemKey;
import com.elmelia.mailstore.OfflineMessageStore;

import javax.mail.internet.SubjectValue;

class LogSubjectRunnable implements Runnable {
    final MessageFragment fragment;
    private final ItemKey item;
    private final SubjectValue value;

    LogSubjectRunnable(MessageFragment fragment, ItemKey item, SubjectValue value) {
        this.fragment = fragment;
        this.item = item;
        this.value = value;
    }

    @Override
    public void run() {
        OfflineMessageStore messageStore = ServiceLocator.get(OfflineMessageStore.class);
        // item.value is the key in the store; the SubjectValue's displayValue is the text that
        // gets saved.
        messageStore.setSubject(item.value, value.displayValue);
    }
}
