/*
 * Dialog that asks for the lock password. Its layout and view ids come from LockResources, so they
 * must be set before it is shown. OK compares the trimmed entry with the saved lock password: a
 * match sets accepted and dismisses, and otherwise the warning is shown and the dialog stays open.
 * The dismiss listener reads isAccepted to decide between unlocking and closing the activity.
 */
package com.elmelia.lock;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnetor.commons.utils.StringUtils;
import com.jalnetor.commons.utils.ViewUtils;
import com.elmelia.preferences.Preferences;

public class UnlockDialog extends Dialog {

    private boolean accepted;
    private final UnlockViews views = new UnlockViews();

    public UnlockDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(LockResources.layouts.layoutId);
        bindViews();
        setListeners();
        this.views.warning.setVisibility(View.GONE);
    }

    private void bindViews() {
        this.views.password = (EditText) findViewById(LockResources.ids.passwordId);
        this.views.warning = (TextView) findViewById(LockResources.ids.warningId);
        this.views.okButton = (Button) findViewById(LockResources.ids.okButtonId);
    }

    private void setListeners() {
        UnlockViews unlockViews = this.views;
        unlockViews.okButton.setOnClickListener(new UnlockClickListener(this));
    }

    protected void submit() {
        if (isPasswordCorrect()) {
            // Set before dismiss so that the dismiss listener already sees it.
            this.accepted = true;
            dismiss();
            return;
        }

        this.views.warning.setVisibility(View.VISIBLE);
    }

    private boolean isPasswordCorrect() {
        String password = ViewUtils.getTrimmedText(this.views.password);
        // Read on every attempt rather than cached in the dialog.
        String correctPassword = Preferences.loadCopy().lockPassword;
        // No password set and none entered counts as a match
        if (StringUtils.isEmpty(password) && StringUtils.isEmpty(correctPassword)) {
            return true;
        }
        // With a saved password and an empty entry, or the reverse, the strings differ and the
        // check fails.
        return password.equals(correctPassword);
    }

    public boolean isAccepted() {
        return this.accepted;
    }
}
