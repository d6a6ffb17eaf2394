/*
 * Binder interface with a single method, call, that exchanges a Bundle with a remote service. Stub
 * is the service side: it registers under a descriptor string, and onTransact unpacks the request,
 * invokes call and writes back the result. asInterface gives a client either the in-process Stub
 * or a Proxy that marshals the Bundle into a Parcel and sends it with transact. Both sides write
 * an int flag of 1 or 0 before a Bundle so that null can cross the boundary.
 */
package com.jalnetor.crypto.plugin;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * This interface defines an interface that remote services can use
 * in order to communicate with a calling client. It uses the android interface
 * definition concept which boils down to this: the channel is a Bundle
 * transferred using IPC.
 */
public interface RemotePgpService extends IInterface {
  public static abstract class Stub extends Binder implements RemotePgpService {
    /**
     * Construct the stub at attach it to the interface.
     */
    public Stub() {
      attachInterface(this, DESCRIPTOR);
    }

    /**
     * Cast an IBinder object into an com.jalnetor.crypto.plugin.IRemotePgpService interface,
     * generating a proxy if needed.
     */
    public static RemotePgpService asInterface(IBinder obj) {
      if ((obj == null)) {
        return null;
      }
      // queryLocalInterface finds the Stub only when the binder lives in this process, and then
      // calls skip parceling.
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin != null) && (iin instanceof RemotePgpService))) {
        return ((RemotePgpService) iin);
      }
      return new Proxy(obj);
    }

    public IBinder asBinder() {
      return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      switch (code) {
      // Answers the framework's descriptor query for this binder.
      case INTERFACE_TRANSACTION: {
        reply.writeString(DESCRIPTOR);
        return true;
      }

      case TRANSACTION_call: {
        // Rejects a parcel whose interface token differs from the one the Proxy writes first.
        data.enforceInterface(DESCRIPTOR);
        Bundle _arg0;
        if ((0 != data.readInt())) {
          _arg0 = Bundle.CREATOR.createFromParcel(data);
        } else {
          _arg0 = null;
        }
        Bundle _result = this.call(_arg0);
        // The no-exception marker must come before the result because the Proxy calls
        // readException before reading the flag.
        reply.writeNoException();
        if ((_result != null)) {
          reply.writeInt(1);
          _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        } else {
          reply.writeInt(0);
        }
        return true;
      }
      }
      // Unknown codes fall through to the default Binder handling.
      return super.onTransact(code, data, reply, flags);
    }

    private static class Proxy implements RemotePgpService {
      private IBinder remote;

      Proxy(IBinder remote) {
        this.remote = remote;
      }

      public IBinder asBinder() {
        return remote;
      }

      public String getInterfaceDescriptor() {
        return DESCRIPTOR;
      }

      public Bundle call(Bundle pgpDataInput) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((pgpDataInput != null)) {
            _data.writeInt(1);
            pgpDataInput.writeToParcel(_data, 0);
          } else {
            _data.writeInt(0);
          }
          // Flags of 0 make this a blocking two-way call that waits for the reply.
          remote.transact(Stub.TRANSACTION_call, _data, _reply, 0);
          _reply.readException();
          Bundle _result;
          if ((0 != _reply.readInt())) {
            _result = Bundle.CREATOR.createFromParcel(_reply);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }
    }

    private static final String DESCRIPTOR = "com.jalnetor.crypto.plugin.IRemotePgpService";
    static final int TRANSACTION_call = (IBinder.FIRST_CALL_TRANSACTION + 0);
  }

  public Bundle call(Bundle pgpDataInput) throws RemoteException;
}
