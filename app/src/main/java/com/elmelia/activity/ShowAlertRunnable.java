/*
 * When run, shows message as a short toast through ToastHelper. The held activity is stored but
 * not used by run.
 */
package com.elmelia.activity;

import com.elmelia.ToastHelper;

class ShowAlertRunnable implements Runnable {

    final MdActivity activity;
    private final String message;
    ShowAlertRunnable(MdActivity activity,String message){
        this.activity = activity;
        
        this.message = message;
    }
    
    @Override
    public void run() {
        ToastHelper.showShort(message);
    }
}
