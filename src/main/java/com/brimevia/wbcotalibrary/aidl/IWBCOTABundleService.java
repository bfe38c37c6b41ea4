package com.brimevia.wbcotalibrary.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder contract that the agent offers the OTA app under the action com.wbc.ACTION_OTA: the ROM
 * updates of the back end, its files and OTA configuration, and the reports of the OTA app (errors,
 * the ROM registered before a reboot, the check after it). Answers come through the callbacks.
 */
public interface IWBCOTABundleService extends IInterface {
  abstract class Stub extends Binder implements IWBCOTABundleService {
    private static class Proxy implements IWBCOTABundleService {
      private IBinder mRemote;

      Proxy(IBinder remote) {
        this.mRemote = remote;
      }

      @Override public IBinder asBinder() {
        return this.mRemote;
      }

      public String getInterfaceDescriptor() {
        return IWBCOTABundleService.DESCRIPTOR;
      }

      @Override public void checkOTAUpdate(IBundleCallbackTest callback) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(IWBCOTABundleService.DESCRIPTOR);
          _data.writeStrongInterface(callback);
          this.mRemote.transact(Stub.TRANSACTION_checkOTAUpdate, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override public void getOTAByCascadeId(String cascadeId, IBundleCallbackTest callback) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(IWBCOTABundleService.DESCRIPTOR);
          _data.writeString(cascadeId);
          _data.writeStrongInterface(callback);
          this.mRemote.transact(Stub.TRANSACTION_getOTAByCascadeId, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override public void getFile(String fileId, IBundleCallbackResponse callback) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(IWBCOTABundleService.DESCRIPTOR);
          _data.writeString(fileId);
          _data.writeStrongInterface(callback);
          this.mRemote.transact(Stub.TRANSACTION_getFile, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override public void getConfigurations(IResponseConfigsCallback callback) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(IWBCOTABundleService.DESCRIPTOR);
          _data.writeStrongInterface(callback);
          this.mRemote.transact(Stub.TRANSACTION_getConfigurations, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override public void submitErrorinfo(int errorCode, String errorInfo) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(IWBCOTABundleService.DESCRIPTOR);
          _data.writeInt(errorCode);
          _data.writeString(errorInfo);
          this.mRemote.transact(Stub.TRANSACTION_submitErrorinfo, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override public void registerRom(String romNumber, String packagePath) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(IWBCOTABundleService.DESCRIPTOR);
          _data.writeString(romNumber);
          _data.writeString(packagePath);
          this.mRemote.transact(Stub.TRANSACTION_registerRom, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override public void checkReboot() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(IWBCOTABundleService.DESCRIPTOR);
          this.mRemote.transact(Stub.TRANSACTION_checkReboot, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }
    }

    static final int TRANSACTION_checkOTAUpdate = IBinder.FIRST_CALL_TRANSACTION + 0;

    static final int TRANSACTION_getOTAByCascadeId = IBinder.FIRST_CALL_TRANSACTION + 1;

    static final int TRANSACTION_getFile = IBinder.FIRST_CALL_TRANSACTION + 2;

    static final int TRANSACTION_getConfigurations = IBinder.FIRST_CALL_TRANSACTION + 3;

    static final int TRANSACTION_submitErrorinfo = IBinder.FIRST_CALL_TRANSACTION + 4;

    static final int TRANSACTION_registerRom = IBinder.FIRST_CALL_TRANSACTION + 5;

    static final int TRANSACTION_checkReboot = IBinder.FIRST_CALL_TRANSACTION + 6;

    public Stub() {
      this.attachInterface(this, DESCRIPTOR);
    }

    public static IWBCOTABundleService asInterface(IBinder obj) {
      if ((obj == null)) {
        return null;
      }
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin != null) && (iin instanceof IWBCOTABundleService))) {
        return ((IWBCOTABundleService) iin);
      }
      return new IWBCOTABundleService.Stub.Proxy(obj);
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
        case TRANSACTION_checkOTAUpdate: {
          IBundleCallbackTest _arg0;
          _arg0 = IBundleCallbackTest.Stub.asInterface(data.readStrongBinder());
          this.checkOTAUpdate(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_getOTAByCascadeId: {
          String _arg0;
          _arg0 = data.readString();
          IBundleCallbackTest _arg1;
          _arg1 = IBundleCallbackTest.Stub.asInterface(data.readStrongBinder());
          this.getOTAByCascadeId(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_getFile: {
          String _arg0;
          _arg0 = data.readString();
          IBundleCallbackResponse _arg1;
          _arg1 = IBundleCallbackResponse.Stub.asInterface(data.readStrongBinder());
          this.getFile(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_getConfigurations: {
          IResponseConfigsCallback _arg0;
          _arg0 = IResponseConfigsCallback.Stub.asInterface(data.readStrongBinder());
          this.getConfigurations(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_submitErrorinfo: {
          int _arg0;
          _arg0 = data.readInt();
          String _arg1;
          _arg1 = data.readString();
          this.submitErrorinfo(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_registerRom: {
          String _arg0;
          _arg0 = data.readString();
          String _arg1;
          _arg1 = data.readString();
          this.registerRom(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_checkReboot: {
          this.checkReboot();
          reply.writeNoException();
          return true;
        }
        default: {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
  }

  String DESCRIPTOR = "com.brimevia.wbcotalibrary.aidl.IWBCOTABundleService";

  void checkOTAUpdate(IBundleCallbackTest callback) throws RemoteException;

  void getOTAByCascadeId(String cascadeId, IBundleCallbackTest callback) throws RemoteException;

  void getFile(String fileId, IBundleCallbackResponse callback) throws RemoteException;

  void getConfigurations(IResponseConfigsCallback callback) throws RemoteException;

  void submitErrorinfo(int errorCode, String errorInfo) throws RemoteException;

  void registerRom(String romNumber, String packagePath) throws RemoteException;

  void checkReboot() throws RemoteException;
}
