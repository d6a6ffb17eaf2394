/*
 * Decline handler for ConfirmableAction's prompt; running it does nothing, so the action is left
 * undone.
 */
package com.elmelia.activity;

class NoOpRunnable implements Runnable {


    final ConfirmableAction action;
    
    NoOpRunnable(ConfirmableAction action){
        this.action = action;
    }

    

	@Override
	public void run() {
	}
}
