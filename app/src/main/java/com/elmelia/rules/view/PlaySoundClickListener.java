/*
 * On a click, starts the ringtone picker with the rule's current sound URI as its starting value.
 */
package com.elmelia.rules.view;

import android.view.View;

class PlaySoundClickListener implements View.OnClickListener {
    final RuleEditorActions owner;

    PlaySoundClickListener(RuleEditorActions _owner) {
        owner = _owner;
    }

    @Override
    public void onClick(View v) {
        owner.ringtonePicker.pick(owner.rule.soundUri);
    }
}
