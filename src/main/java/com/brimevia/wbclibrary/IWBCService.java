package com.brimevia.wbclibrary;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * Binder contract of the WBC service app on the box: the device's details, status, help data,
 * lock state, files and OTA updates, and the settings the caller hands it (consent, provision,
 * release cycle, uuid). Calls that take a package name are made on behalf of that app. Answers
 * come through IResponseCallback, as JSON on success.
 */
public interface IWBCService extends IInterface {
  abstract class Stub extends Binder implements IWBCService {
    private static class Proxy implements IWBCService {
      private IBinder mRemote;

      Proxy(IBinder remote) {
        this.mRemote = remote;
      }

      @Override public IBinder asBinder() {
        return this.mRemote;
      }

      public String getInterfaceDescriptor() {
        return IWBCService.DESCRIPTOR;
      }

      @Override public void appendToStatus(Bundle data) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(IWBCService.DESCRIPTOR);
          _Parcel.writeTypedObject(_data, data, 0);
          this.mRemote.transact(Stub.TRANSACTION_appendToStatus, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override public void bootstrap() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(IWBCService.DESCRIPTOR);
          this.mRemote.transact(Stub.TRANSACTION_bootstrap, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override public void getDeviceDetails(String packageName, IResponseCallback callback) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(IWBCService.DESCRIPTOR);
          _data.writeString(packageName);
          _data.writeStrongInterface(callback);
          this.mRemote.transact(Stub.TRANSACTION_getDeviceDetails, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override public void getFile(String fileId, IResponseCallback callback) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(IWBCService.DESCRIPTOR);
          _data.writeString(fileId);
          _data.writeStrongInterface(callback);
          this.mRemote.transact(Stub.TRANSACTION_getFile, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override public void getHelpData(String packageName, IResponseCallback callback) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(IWBCService.DESCRIPTOR);
          _data.writeString(packageName);
          _data.writeStrongInterface(callback);
          this.mRemote.transact(Stub.TRANSACTION_getHelpData, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override public void getLockStatus(String packageName, IResponseCallback callback) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(IWBCService.DESCRIPTOR);
          _data.writeString(packageName);
          _data.writeStrongInterface(callback);
          this.mRemote.transact(Stub.TRANSACTION_getLockStatus, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override public void getOTAUpdate(IResponseCallback callback) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(IWBCService.DESCRIPTOR);
          _data.writeStrongInterface(callback);
          this.mRemote.transact(Stub.TRANSACTION_getOTAUpdate, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override public Bundle getStatus(String packageName) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        Bundle _result;
        try {
          _data.writeInterfaceToken(IWBCService.DESCRIPTOR);
          _data.writeString(packageName);
          this.mRemote.transact(Stub.TRANSACTION_getStatus, _data, _reply, 0);
          _reply.readException();
          _result = _Parcel.readTypedObject(_reply, Bundle.CREATOR);
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override public String performAdbCommand(String command) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        String _result;
        try {
          _data.writeInterfaceToken(IWBCService.DESCRIPTOR);
          _data.writeString(command);
          this.mRemote.transact(Stub.TRANSACTION_performAdbCommand, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readString();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override public void performHandshake(IResponseCallback callback) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(IWBCService.DESCRIPTOR);
          _data.writeStrongInterface(callback);
          this.mRemote.transact(Stub.TRANSACTION_performHandshake, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override public void performHandshake2() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(IWBCService.DESCRIPTOR);
          this.mRemote.transact(Stub.TRANSACTION_performHandshake2, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override public void performReboot() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(IWBCService.DESCRIPTOR);
          this.mRemote.transact(Stub.TRANSACTION_performReboot, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override public void performSelfProvision(String packageName, String provisionId, String provisionKey, IResponseCallback callback) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(IWBCService.DESCRIPTOR);
          _data.writeString(packageName);
          _data.writeString(provisionId);
          _data.writeString(provisionKey);
          _data.writeStrongInterface(callback);
          this.mRemote.transact(Stub.TRANSACTION_performSelfProvision, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override public void setConsent(String packageName, boolean isConsented, IResponseCallback callback) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(IWBCService.DESCRIPTOR);
          _data.writeString(packageName);
          _data.writeInt(isConsented ? 1 : 0);
          _data.writeStrongInterface(callback);
          this.mRemote.transact(Stub.TRANSACTION_setConsent, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override public void setLockStatus(String packageName, boolean lockStatus, IResponseCallback callback) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(IWBCService.DESCRIPTOR);
          _data.writeString(packageName);
          _data.writeInt(lockStatus ? 1 : 0);
          _data.writeStrongInterface(callback);
          this.mRemote.transact(Stub.TRANSACTION_setLockStatus, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override public void setProvisionId(String packageName, String provisionId, IResponseCallback callback) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(IWBCService.DESCRIPTOR);
          _data.writeString(packageName);
          _data.writeString(provisionId);
          _data.writeStrongInterface(callback);
          this.mRemote.transact(Stub.TRANSACTION_setProvisionId, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override public void setReleaseCycle(String packageName, int releaseCycleId, IResponseCallback callback) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(IWBCService.DESCRIPTOR);
          _data.writeString(packageName);
          _data.writeInt(releaseCycleId);
          _data.writeStrongInterface(callback);
          this.mRemote.transact(Stub.TRANSACTION_setReleaseCycle, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override public void setUuid(String packageName, String uuid, IResponseCallback callback) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(IWBCService.DESCRIPTOR);
          _data.writeString(packageName);
          _data.writeString(uuid);
          _data.writeStrongInterface(callback);
          this.mRemote.transact(Stub.TRANSACTION_setUuid, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }
    }

    static final int TRANSACTION_appendToStatus = IBinder.FIRST_CALL_TRANSACTION + 0;

    static final int TRANSACTION_bootstrap = IBinder.FIRST_CALL_TRANSACTION + 1;

    static final int TRANSACTION_getDeviceDetails = IBinder.FIRST_CALL_TRANSACTION + 2;

    static final int TRANSACTION_getFile = IBinder.FIRST_CALL_TRANSACTION + 3;

    static final int TRANSACTION_getHelpData = IBinder.FIRST_CALL_TRANSACTION + 4;

    static final int TRANSACTION_getLockStatus = IBinder.FIRST_CALL_TRANSACTION + 5;

    static final int TRANSACTION_getOTAUpdate = IBinder.FIRST_CALL_TRANSACTION + 6;

    static final int TRANSACTION_getStatus = IBinder.FIRST_CALL_TRANSACTION + 7;

    static final int TRANSACTION_performAdbCommand = IBinder.FIRST_CALL_TRANSACTION + 8;

    static final int TRANSACTION_performHandshake = IBinder.FIRST_CALL_TRANSACTION + 9;

    static final int TRANSACTION_performHandshake2 = IBinder.FIRST_CALL_TRANSACTION + 10;

    static final int TRANSACTION_performReboot = IBinder.FIRST_CALL_TRANSACTION + 11;

    static final int TRANSACTION_performSelfProvision = IBinder.FIRST_CALL_TRANSACTION + 12;

    static final int TRANSACTION_setConsent = IBinder.FIRST_CALL_TRANSACTION + 13;

    static final int TRANSACTION_setLockStatus = IBinder.FIRST_CALL_TRANSACTION + 14;

    static final int TRANSACTION_setProvisionId = IBinder.FIRST_CALL_TRANSACTION + 15;

    static final int TRANSACTION_setReleaseCycle = IBinder.FIRST_CALL_TRANSACTION + 16;

    static final int TRANSACTION_setUuid = IBinder.FIRST_CALL_TRANSACTION + 17;

    public Stub() {
      this.attachInterface(this, DESCRIPTOR);
    }

    public static IWBCService asInterface(IBinder obj) {
      if ((obj == null)) {
        return null;
      }
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin != null) && (iin instanceof IWBCService))) {
        return ((IWBCService) iin);
      }
      return new IWBCService.Stub.Proxy(obj);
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
        case TRANSACTION_appendToStatus: {
          Bundle _arg0;
          _arg0 = _Parcel.readTypedObject(data, Bundle.CREATOR);
          this.appendToStatus(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_bootstrap: {
          this.bootstrap();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_getDeviceDetails: {
          String _arg0;
          _arg0 = data.readString();
          IResponseCallback _arg1;
          _arg1 = IResponseCallback.Stub.asInterface(data.readStrongBinder());
          this.getDeviceDetails(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_getFile: {
          String _arg0;
          _arg0 = data.readString();
          IResponseCallback _arg1;
          _arg1 = IResponseCallback.Stub.asInterface(data.readStrongBinder());
          this.getFile(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_getHelpData: {
          String _arg0;
          _arg0 = data.readString();
          IResponseCallback _arg1;
          _arg1 = IResponseCallback.Stub.asInterface(data.readStrongBinder());
          this.getHelpData(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_getLockStatus: {
          String _arg0;
          _arg0 = data.readString();
          IResponseCallback _arg1;
          _arg1 = IResponseCallback.Stub.asInterface(data.readStrongBinder());
          this.getLockStatus(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_getOTAUpdate: {
          IResponseCallback _arg0;
          _arg0 = IResponseCallback.Stub.asInterface(data.readStrongBinder());
          this.getOTAUpdate(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_getStatus: {
          String _arg0;
          _arg0 = data.readString();
          Bundle _result = this.getStatus(_arg0);
          reply.writeNoException();
          _Parcel.writeTypedObject(reply, _result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          return true;
        }
        case TRANSACTION_performAdbCommand: {
          String _arg0;
          _arg0 = data.readString();
          String _result = this.performAdbCommand(_arg0);
          reply.writeNoException();
          reply.writeString(_result);
          return true;
        }
        case TRANSACTION_performHandshake: {
          IResponseCallback _arg0;
          _arg0 = IResponseCallback.Stub.asInterface(data.readStrongBinder());
          this.performHandshake(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_performHandshake2: {
          this.performHandshake2();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_performReboot: {
          this.performReboot();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_performSelfProvision: {
          String _arg0;
          _arg0 = data.readString();
          String _arg1;
          _arg1 = data.readString();
          String _arg2;
          _arg2 = data.readString();
          IResponseCallback _arg3;
          _arg3 = IResponseCallback.Stub.asInterface(data.readStrongBinder());
          this.performSelfProvision(_arg0, _arg1, _arg2, _arg3);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_setConsent: {
          String _arg0;
          _arg0 = data.readString();
          boolean _arg1;
          _arg1 = (0 != data.readInt());
          IResponseCallback _arg2;
          _arg2 = IResponseCallback.Stub.asInterface(data.readStrongBinder());
          this.setConsent(_arg0, _arg1, _arg2);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_setLockStatus: {
          String _arg0;
          _arg0 = data.readString();
          boolean _arg1;
          _arg1 = (0 != data.readInt());
          IResponseCallback _arg2;
          _arg2 = IResponseCallback.Stub.asInterface(data.readStrongBinder());
          this.setLockStatus(_arg0, _arg1, _arg2);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_setProvisionId: {
          String _arg0;
          _arg0 = data.readString();
          String _arg1;
          _arg1 = data.readString();
          IResponseCallback _arg2;
          _arg2 = IResponseCallback.Stub.asInterface(data.readStrongBinder());
          this.setProvisionId(_arg0, _arg1, _arg2);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_setReleaseCycle: {
          String _arg0;
          _arg0 = data.readString();
          int _arg1;
          _arg1 = data.readInt();
          IResponseCallback _arg2;
          _arg2 = IResponseCallback.Stub.asInterface(data.readStrongBinder());
          this.setReleaseCycle(_arg0, _arg1, _arg2);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_setUuid: {
          String _arg0;
          _arg0 = data.readString();
          String _arg1;
          _arg1 = data.readString();
          IResponseCallback _arg2;
          _arg2 = IResponseCallback.Stub.asInterface(data.readStrongBinder());
          this.setUuid(_arg0, _arg1, _arg2);
          reply.writeNoException();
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

  String DESCRIPTOR = "com.brimevia.wbclibrary.IWBCService";

  void appendToStatus(Bundle data) throws RemoteException;

  void bootstrap() throws RemoteException;

  void getDeviceDetails(String packageName, IResponseCallback callback) throws RemoteException;

  void getFile(String fileId, IResponseCallback callback) throws RemoteException;

  void getHelpData(String packageName, IResponseCallback callback) throws RemoteException;

  void getLockStatus(String packageName, IResponseCallback callback) throws RemoteException;

  void getOTAUpdate(IResponseCallback callback) throws RemoteException;

  Bundle getStatus(String packageName) throws RemoteException;

  String performAdbCommand(String command) throws RemoteException;

  void performHandshake(IResponseCallback callback) throws RemoteException;

  void performHandshake2() throws RemoteException;

  void performReboot() throws RemoteException;

  void performSelfProvision(String packageName, String provisionId, String provisionKey, IResponseCallback callback) throws RemoteException;

  void setConsent(String packageName, boolean isConsented, IResponseCallback callback) throws RemoteException;

  void setLockStatus(String packageName, boolean lockStatus, IResponseCallback callback) throws RemoteException;

  void setProvisionId(String packageName, String provisionId, IResponseCallback callback) throws RemoteException;

  void setReleaseCycle(String packageName, int releaseCycleId, IResponseCallback callback) throws RemoteException;

  void setUuid(String packageName, String uuid, IResponseCallback callback) throws RemoteException;
}
