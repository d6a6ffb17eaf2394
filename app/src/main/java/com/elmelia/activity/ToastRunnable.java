/*
 * Holds an activity and a message set at construction. run ignores the activity and passes the
 * message to the commons ToastHelper's showShortToast.
 */
package com.elmelia.activity;

import com.jalnetor.commons.utils.ToastHelper;

/**
 * When run, shows message as a short toast.
 */
class ToastRunnable implements Runnable {

    final MdActivity activity;
    private final String message;
    ToastRunnable(MdActivity activity,String message){
        this.activity = activity;
        
        this.message = message;
    }
    
    @Override
    public void run() {
        ToastHelper.showShortToast(message);
    }
}
