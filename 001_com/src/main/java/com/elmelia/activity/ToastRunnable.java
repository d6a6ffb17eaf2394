package com.elmelia.activity;

import com.jalnetor.commons.utils.UiUtils;

/**
 * When run, shows message through UiUtils.toast with the activity as the context.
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
        UiUtils.toast(activity, message);
    }
}
