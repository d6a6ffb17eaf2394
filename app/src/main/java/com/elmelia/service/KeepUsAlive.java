/*
 * Binder interface declaring no methods beyond IInterface's asBinder.
 */
package com.elmelia.service;

import android.os.IInterface;

public interface KeepUsAlive extends IInterface {
}
