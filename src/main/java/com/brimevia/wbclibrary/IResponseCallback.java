package com.brimevia.wbclibrary;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Answer of the WBC service: the JSON of a success or an error with its code. Every method is
 * one-way, so the service never blocks on the caller.
 */
public interface IResponseCallback extends IInterface {
  abstract class Stub extends Binder implements IResponseCallback {
    private static class Proxy implements IResponseCallback {
      private IBinder mRemote;

      Proxy(IBinder remote) {
        this.mRemote = remote;
      }

      @Override public IBinder asBinder() {
        return this.mRemote;
      }

      public String getInterfaceDescriptor() {
        return IResponseCallback.DESCRIPTOR;
      }

      @Override public void onError(int code, String errorMsg) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
          _data.writeInterfaceToken(IResponseCallback.DESCRIPTOR);
          _data.writeInt(code);
          _data.writeString(errorMsg);
          this.mRemote.transact(Stub.TRANSACTION_onError, _data, null, IBinder.FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }

      @Override public void onSuccess(String jsonSuccessResponse) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
          _data.writeInterfaceToken(IResponseCallback.DESCRIPTOR);
          _data.writeString(jsonSuccessResponse);
          this.mRemote.transact(Stub.TRANSACTION_onSuccess, _data, null, IBinder.FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }
    }

    static final int TRANSACTION_onError = IBinder.FIRST_CALL_TRANSACTION + 0;

    static final int TRANSACTION_onSuccess = IBinder.FIRST_CALL_TRANSACTION + 1;

    public Stub() {
      this.attachInterface(this, DESCRIPTOR);
    }

    public static IResponseCallback asInterface(IBinder obj) {
      if ((obj == null)) {
        return null;
      }
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin != null) && (iin instanceof IResponseCallback))) {
        return ((IResponseCallback) iin);
      }
      return new IResponseCallback.Stub.Proxy(obj);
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
          String _arg1;
          _arg1 = data.readString();
          this.onError(_arg0, _arg1);
          return true;
        }
        case TRANSACTION_onSuccess: {
          String _arg0;
          _arg0 = data.readString();
          this.onSuccess(_arg0);
          return true;
        }
        default: {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
  }

  String DESCRIPTOR = "com.brimevia.wbclibrary.IResponseCallback";

  void onError(int code, String errorMsg) throws RemoteException;

  void onSuccess(String jsonSuccessResponse) throws RemoteException;
}
