/*
 * Receives the authorization code from the sign-in page.
 */
package com.jalnetor.clouds.gdrive.client.ui;

import com.jalnetor.commons.callbacks.ResultCallback;

class CodeCallback implements ResultCallback<String> {
    final AuthDialog owner;

    CodeCallback(AuthDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(String code) {
        // The code is stored before countDown, so runLogin reads it once await returns.
        owner.account.code = code;
        owner.dismiss();
        owner.account.latch.countDown();
    }
}
