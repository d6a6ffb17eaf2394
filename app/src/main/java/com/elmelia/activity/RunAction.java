/*
 * Confirm handler for ConfirmableAction's prompt; running it calls the wrapped action's doAction.
 */
package com.elmelia.activity;

class RunAction implements Runnable {

    final ConfirmableAction action;
    
    RunAction(ConfirmableAction action){
        this.action = action;
    }
    
	@Override
	public void run() {
		action.doAction();
	}
}
