/*
 * When run, shows message as a long toast through ToastHelper. The held activity is stored but not
 * used by run.
 */
package com.elmelia.activity;

import com.elmelia.ToastHelper;

class ShowDialogRunnable implements Runnable {

    final MdActivity activity;
    private final String message;
    ShowDialogRunnable(MdActivity activity,String message){
        this.activity = activity;
        
        this.message = message;
    }
    
    @Override
    public void run() {
        ToastHelper.showLong(message);
    }
}
