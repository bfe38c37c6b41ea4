/*
 * Defines a binder callback interface that reports progress as a float, completion, and integer
 * error codes back to the party that requested a bug report capture. Its Proxy sends each call
 * with FLAG_ONEWAY and no reply parcel, so the sender does not wait for the receiver, and no
 * result or exception comes back. The Stub's onTransact checks the token, reads the single
 * argument if there is one, and invokes the method without writing to the reply.
 */
package com.tellato.bugtracker;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IBugreportCallback extends IInterface {
  abstract class Stub extends Binder implements IBugreportCallback {
    private static class Proxy implements IBugreportCallback {
      private IBinder mRemote;

      Proxy(IBinder remote) {
        this.mRemote = remote;
      }

      @Override public IBinder asBinder() {
        return this.mRemote;
      }

      public String getInterfaceDescriptor() {
        return IBugreportCallback.DESCRIPTOR;
      }

      @Override public void onError(int errorCode) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
          _data.writeInterfaceToken(IBugreportCallback.DESCRIPTOR);
          _data.writeInt(errorCode);
          // A one-way transact returns without waiting for the receiver to run onError, so a
          // failure inside the receiver's handler is never seen here.
          this.mRemote.transact(Stub.TRANSACTION_onError, _data, null, IBinder.FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }

      @Override public void onFinished() throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
          _data.writeInterfaceToken(IBugreportCallback.DESCRIPTOR);
          this.mRemote.transact(Stub.TRANSACTION_onFinished, _data, null, IBinder.FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }

      @Override public void onProgress(float progress) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
          _data.writeInterfaceToken(IBugreportCallback.DESCRIPTOR);
          // The progress value goes across as a float, and the Stub reads it with readFloat in the
          // same position.
          _data.writeFloat(progress);
          this.mRemote.transact(Stub.TRANSACTION_onProgress, _data, null, IBinder.FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }
    }

    /**
     * Offsets 0 to 2 identify the three callbacks; the sending Proxy and this Stub must agree on
     * each one.
     */
    static final int TRANSACTION_onError = IBinder.FIRST_CALL_TRANSACTION + 1;

    static final int TRANSACTION_onFinished = IBinder.FIRST_CALL_TRANSACTION + 0;

    static final int TRANSACTION_onProgress = IBinder.FIRST_CALL_TRANSACTION + 2;

    public Stub() {
      this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * Returns null for a null binder, the local callback in the same process, and otherwise a
     * Proxy whose calls are all one-way.
     */
    public static IBugreportCallback asInterface(IBinder obj) {
      if ((obj == null)) {
        return null;
      }
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin != null) && (iin instanceof IBugreportCallback))) {
        return ((IBugreportCallback) iin);
      }
      return new IBugreportCallback.Stub.Proxy(obj);
    }

    @Override public IBinder asBinder() {
      return this;
    }

    @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      if ((code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION)) {
        data.enforceInterface(DESCRIPTOR);
      }
      switch (code) {
        case INTERFACE_TRANSACTION: {
          reply.writeString(DESCRIPTOR);
          return true;
        }
        case TRANSACTION_onError: {
          int _arg0;
          _arg0 = data.readInt();
          this.onError(_arg0);
          // No writeNoException is written, because one-way calls have no reply parcel for the
          // sender to read.
          return true;
        }
        case TRANSACTION_onFinished: {
          this.onFinished();
          return true;
        }
        case TRANSACTION_onProgress: {
          float _arg0;
          _arg0 = data.readFloat();
          this.onProgress(_arg0);
          return true;
        }
        default: {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
  }
  /**
   * Callback that ignores every event, and whose asBinder returns null.
   */
  class Default implements IBugreportCallback {
    @Override public IBinder asBinder() {
      return null;
    }

    @Override public void onError(int errorCode) throws RemoteException {
    }

    @Override public void onFinished() throws RemoteException {
    }

    @Override public void onProgress(float progress) throws RemoteException {
    }
  }
  /**
   * Distinct codes from 1 to 6 that a sender passes as the errorCode argument of onError.
   */
  int BUGREPORT_ERROR_ANOTHER_REPORT_IN_PROGRESS = 5;

  int BUGREPORT_ERROR_INVALID_INPUT = 1;

  int BUGREPORT_ERROR_NO_BUGREPORT_TO_RETRIEVE = 6;

  int BUGREPORT_ERROR_RUNTIME_ERROR = 2;

  int BUGREPORT_ERROR_USER_CONSENT_TIMED_OUT = 4;

  int BUGREPORT_ERROR_USER_DENIED_CONSENT = 3;

  String DESCRIPTOR = "com.tellato.bugtracker.IBugreportCallback";

  void onError(int errorCode) throws RemoteException;

  void onFinished() throws RemoteException;

  void onProgress(float progress) throws RemoteException;
}
