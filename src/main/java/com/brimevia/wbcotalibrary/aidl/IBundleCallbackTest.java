package com.brimevia.wbcotalibrary.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * Answer to an OTA check: the ROM found, as JSON under "JSON_RESPONSE", or an error. One-way, so the agent never waits on the OTA app.
 */
public interface IBundleCallbackTest extends IInterface {
  abstract class Stub extends Binder implements IBundleCallbackTest {
    private static class Proxy implements IBundleCallbackTest {
      private IBinder mRemote;

      Proxy(IBinder remote) {
        this.mRemote = remote;
      }

      @Override public IBinder asBinder() {
        return this.mRemote;
      }

      public String getInterfaceDescriptor() {
        return IBundleCallbackTest.DESCRIPTOR;
      }

      @Override public void onOTAResult(Bundle result) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
          _data.writeInterfaceToken(IBundleCallbackTest.DESCRIPTOR);
          _Parcel.writeTypedObject(_data, result, 0);
          this.mRemote.transact(Stub.TRANSACTION_onOTAResult, _data, null, IBinder.FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }

      @Override public void onOTAError(String message, int code) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
          _data.writeInterfaceToken(IBundleCallbackTest.DESCRIPTOR);
          _data.writeString(message);
          _data.writeInt(code);
          this.mRemote.transact(Stub.TRANSACTION_onOTAError, _data, null, IBinder.FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }
    }

    static final int TRANSACTION_onOTAResult = IBinder.FIRST_CALL_TRANSACTION + 0;

    static final int TRANSACTION_onOTAError = IBinder.FIRST_CALL_TRANSACTION + 1;

    public Stub() {
      this.attachInterface(this, DESCRIPTOR);
    }

    public static IBundleCallbackTest asInterface(IBinder obj) {
      if ((obj == null)) {
        return null;
      }
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin != null) && (iin instanceof IBundleCallbackTest))) {
        return ((IBundleCallbackTest) iin);
      }
      return new IBundleCallbackTest.Stub.Proxy(obj);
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
        case TRANSACTION_onOTAResult: {
          Bundle _arg0;
          _arg0 = _Parcel.readTypedObject(data, Bundle.CREATOR);
          this.onOTAResult(_arg0);
          return true;
        }
        case TRANSACTION_onOTAError: {
          String _arg0;
          _arg0 = data.readString();
          int _arg1;
          _arg1 = data.readInt();
          this.onOTAError(_arg0, _arg1);
          return true;
        }
        default: {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
  }
  /**
   * Nullable parcelables are framed by a presence int: 0 for null, 1 followed by the object.
   */
  class _Parcel {
    private static <T extends Parcelable> void writeTypedObject(Parcel p, T v, int parcelableFlags) {
      if ((v == null)) {
        p.writeInt(0);
      } else {
        p.writeInt(1);
        v.writeToParcel(p, parcelableFlags);
      }
    }

    private static <T extends Object> T readTypedObject(Parcel p, Parcelable.Creator<T> c) {
      if ((0 != p.readInt())) {
        return c.createFromParcel(p);
      } else {
        return null;
      }
    }
  }

  String DESCRIPTOR = "com.brimevia.wbcotalibrary.aidl.IBundleCallbackTest";

  void onOTAResult(Bundle result) throws RemoteException;

  void onOTAError(String message, int code) throws RemoteException;
}
