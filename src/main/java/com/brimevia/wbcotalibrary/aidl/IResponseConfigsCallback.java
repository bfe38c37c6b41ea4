package com.brimevia.wbcotalibrary.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Answer to IWBCOTABundleService.getConfigurations: whether OTA updates are enabled, how often the
 * OTA app checks for one and whether a local package may be installed. One-way, so the agent never
 * waits on the OTA app.
 */
public interface IResponseConfigsCallback extends IInterface {
  abstract class Stub extends Binder implements IResponseConfigsCallback {
    private static class Proxy implements IResponseConfigsCallback {
      private IBinder mRemote;

      Proxy(IBinder remote) {
        this.mRemote = remote;
      }

      @Override public IBinder asBinder() {
        return this.mRemote;
      }

      public String getInterfaceDescriptor() {
        return IResponseConfigsCallback.DESCRIPTOR;
      }

      @Override public void onConfigsResult(boolean enabled, int interval, boolean allowLocal) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
          _data.writeInterfaceToken(IResponseConfigsCallback.DESCRIPTOR);
          _data.writeInt(enabled ? 1 : 0);
          _data.writeInt(interval);
          _data.writeInt(allowLocal ? 1 : 0);
          this.mRemote.transact(Stub.TRANSACTION_onConfigsResult, _data, null, IBinder.FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }
    }

    static final int TRANSACTION_onConfigsResult = IBinder.FIRST_CALL_TRANSACTION + 0;

    public Stub() {
      this.attachInterface(this, DESCRIPTOR);
    }

    public static IResponseConfigsCallback asInterface(IBinder obj) {
      if ((obj == null)) {
        return null;
      }
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin != null) && (iin instanceof IResponseConfigsCallback))) {
        return ((IResponseConfigsCallback) iin);
      }
      return new IResponseConfigsCallback.Stub.Proxy(obj);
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
        case TRANSACTION_onConfigsResult: {
          boolean _arg0;
          _arg0 = (0 != data.readInt());
          int _arg1;
          _arg1 = data.readInt();
          boolean _arg2;
          _arg2 = (0 != data.readInt());
          this.onConfigsResult(_arg0, _arg1, _arg2);
          return true;
        }
        default: {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
  }

  String DESCRIPTOR = "com.brimevia.wbcotalibrary.aidl.IResponseConfigsCallback";

  void onConfigsResult(boolean enabled, int interval, boolean allowLocal) throws RemoteException;
}
