/*
 * Background work run by Tasks.runWithProgress; anything it throws is shown as an error.
 */
package com.jalnetor.commons.tasks;

import com.jalnetor.clouds.listeners.ProgressListener;
import com.jalnetor.commons.conditions.CancelFlag;

public interface TaskAction {

	void run(CancelFlag aCancelFlag, ProgressListener aCallback) throws Exception;
}
