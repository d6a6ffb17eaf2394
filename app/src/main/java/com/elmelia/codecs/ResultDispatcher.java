/*
 * Runnable that shows a short toast with the operation-completed string.
 */
package com.elmelia.codecs;

import com.elmelia.Strings;
import com.elmelia.ToastHelper;

class ResultDispatcher implements Runnable {
	@Override
	public void run() {
		ToastHelper.showShort(Strings.operationCompleted());
	}
}
