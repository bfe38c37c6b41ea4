/*
 * Defines a binder interface for controlling logging, files and bug reports across processes, with
 * a client-side Proxy and a service-side Stub that share one table of transaction codes. A caller
 * gets an implementation from Stub.asInterface. In the same process that is the local object
 * itself; otherwise it is a Proxy that writes the interface token and arguments into a Parcel,
 * sends them with transact, and unpacks the reply. On the receiving side, onTransact checks the
 * token, reads the arguments in the same order, calls the abstract method, and writes a
 * no-exception header before any result. The _Parcel helpers encode nullable Parcelables with a
 * leading 0 or 1 flag, so both ends must write and read in the same order.
 */
package com.tellato.bugtracker;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IBugTrackerInterface extends IInterface {
  abstract class Stub extends Binder implements IBugTrackerInterface {
    private static class Proxy implements IBugTrackerInterface {
      /**
       * Binder handle of the remote object; every call in this Proxy is sent through it, and
       * asBinder hands it back so the Proxy can be passed on.
       */
      private IBinder mRemote;

      Proxy(IBinder remote) {
        this.mRemote = remote;
      }

      @Override public IBinder asBinder() {
        return this.mRemote;
      }

      /**
       * The callback goes across as a strong binder, so the service receives a handle it can later
       * use to report progress, completion or an error for this capture.
       */
      @Override public void captureBugreport(IBugreportCallback cb) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(IBugTrackerInterface.DESCRIPTOR);
          _data.writeStrongInterface(cb);
          this.mRemote.transact(Stub.TRANSACTION_captureBugreport, _data, _reply, 0);
          // Rethrows on the caller's side any exception the service wrote in place of
          // writeNoException, so it has to be read before any return value.
          _reply.readException();
        } finally {
          // Recycling in finally returns both parcels to the pool even when transact or
          // readException throws.
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override public void clearLog() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(IBugTrackerInterface.DESCRIPTOR);
          this.mRemote.transact(Stub.TRANSACTION_clearLog, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override public void closeFile(ParcelFileDescriptor file) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(IBugTrackerInterface.DESCRIPTOR);
          // A non-null file is written as 1 followed by the descriptor, and a null file as a lone
          // 0, so null reaches the service's closeFile as null.
          _Parcel.writeTypedObject(_data, file, 0);
          this.mRemote.transact(Stub.TRANSACTION_closeFile, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override public String[] getBugreportList() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(IBugTrackerInterface.DESCRIPTOR);
          this.mRemote.transact(Stub.TRANSACTION_getBugreportList, _data, _reply, 0);
          _reply.readException();
          // The reply holds the no-exception header and then the array the service wrote; a null
          // array written there comes back as null.
          return _reply.createStringArray();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      public String getInterfaceDescriptor() {
        return IBugTrackerInterface.DESCRIPTOR;
      }

      @Override public String getLogSavePath() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(IBugTrackerInterface.DESCRIPTOR);
          this.mRemote.transact(Stub.TRANSACTION_getLogSavePath, _data, _reply, 0);
          _reply.readException();
          return _reply.readString();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override public boolean isLogging() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result = false;
        try {
          _data.writeInterfaceToken(IBugTrackerInterface.DESCRIPTOR);
          this.mRemote.transact(Stub.TRANSACTION_isLogging, _data, _reply, 0);
          _reply.readException();
          // Booleans travel as an int; the service writes 1 or 0, and any nonzero value is read as
          // true.
          _result = (0 != _reply.readInt());
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override public ParcelFileDescriptor openFile(String tag) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        ParcelFileDescriptor _result;
        try {
          _data.writeInterfaceToken(IBugTrackerInterface.DESCRIPTOR);
          _data.writeString(tag);
          this.mRemote.transact(Stub.TRANSACTION_openFile, _data, _reply, 0);
          _reply.readException();
          // Reads the 0 or 1 flag; 1 rebuilds the descriptor through CREATOR, and 0 yields null,
          // so callers must handle a null result.
          _result = _Parcel.readTypedObject(_reply, ParcelFileDescriptor.CREATOR);
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override public String startLogging() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(IBugTrackerInterface.DESCRIPTOR);
          this.mRemote.transact(Stub.TRANSACTION_startLogging, _data, _reply, 0);
          _reply.readException();
          return _reply.readString();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override public void stopLogging() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(IBugTrackerInterface.DESCRIPTOR);
          this.mRemote.transact(Stub.TRANSACTION_stopLogging, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }
    }

    /**
     * Each method has its own offset from FIRST_CALL_TRANSACTION, 0 through 8 for the nine calls.
     * Proxy and onTransact must use the same value for the same method, and no two methods may
     * share one, or calls are dispatched to the wrong case.
     */
    static final int TRANSACTION_captureBugreport = IBinder.FIRST_CALL_TRANSACTION + 7;

    static final int TRANSACTION_clearLog = IBinder.FIRST_CALL_TRANSACTION + 3;

    static final int TRANSACTION_closeFile = IBinder.FIRST_CALL_TRANSACTION + 6;

    static final int TRANSACTION_getBugreportList = IBinder.FIRST_CALL_TRANSACTION + 8;

    static final int TRANSACTION_getLogSavePath = IBinder.FIRST_CALL_TRANSACTION + 4;

    static final int TRANSACTION_isLogging = IBinder.FIRST_CALL_TRANSACTION + 2;

    static final int TRANSACTION_openFile = IBinder.FIRST_CALL_TRANSACTION + 5;

    static final int TRANSACTION_startLogging = IBinder.FIRST_CALL_TRANSACTION + 0;

    static final int TRANSACTION_stopLogging = IBinder.FIRST_CALL_TRANSACTION + 1;

    /**
     * Registering this object under DESCRIPTOR lets queryLocalInterface find it, so asInterface in
     * the same process returns it directly instead of wrapping it in a Proxy.
     */
    public Stub() {
      this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * Returns null for a null binder, the local object when the binder lives in this process and
     * implements the interface, and otherwise a new Proxy that marshals every call.
     */
    public static IBugTrackerInterface asInterface(IBinder obj) {
      if ((obj == null)) {
        return null;
      }
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin != null) && (iin instanceof IBugTrackerInterface))) {
        return ((IBugTrackerInterface) iin);
      }
      return new IBugTrackerInterface.Stub.Proxy(obj);
    }

    @Override public IBinder asBinder() {
      return this;
    }

    @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      // Only codes in the user call range carry the interface token, so only they are checked; a
      // parcel whose token does not match DESCRIPTOR is rejected before any argument is read.
      if ((code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION)) {
        data.enforceInterface(DESCRIPTOR);
      }
      switch (code) {
        // Answers a descriptor query with DESCRIPTOR and no token check.
        case INTERFACE_TRANSACTION: {
          reply.writeString(DESCRIPTOR);
          return true;
        }
        case TRANSACTION_captureBugreport: {
          IBugreportCallback _arg0;
          // Reads back the binder that the Proxy wrote with writeStrongInterface; asInterface
          // turns it into a callback Proxy unless the callback lives in this process.
          _arg0 = IBugreportCallback.Stub.asInterface(data.readStrongBinder());
          this.captureBugreport(_arg0);
          // The no-exception header is written only after the method returns and ahead of any
          // result, matching the caller's order of readException and then the value.
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_clearLog: {
          this.clearLog();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_closeFile: {
          ParcelFileDescriptor _arg0;
          _arg0 = _Parcel.readTypedObject(data, ParcelFileDescriptor.CREATOR);
          this.closeFile(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_getBugreportList: {
          String[] _result = this.getBugreportList();
          reply.writeNoException();
          reply.writeStringArray(_result);
          return true;
        }
        case TRANSACTION_getLogSavePath: {
          String _result = this.getLogSavePath();
          reply.writeNoException();
          reply.writeString(_result);
          return true;
        }
        case TRANSACTION_isLogging: {
          boolean _result = this.isLogging();
          reply.writeNoException();
          // Encodes the boolean as 1 or 0 for the Proxy's nonzero test.
          reply.writeInt(_result ? 1 : 0);
          return true;
        }
        case TRANSACTION_openFile: {
          String _arg0;
          _arg0 = data.readString();
          ParcelFileDescriptor _result = this.openFile(_arg0);
          reply.writeNoException();
          // PARCELABLE_WRITE_RETURN_VALUE marks the descriptor as a return value, which lets a
          // ParcelFileDescriptor close its local copy once it has been written into the reply.
          _Parcel.writeTypedObject(reply, _result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          return true;
        }
        case TRANSACTION_startLogging: {
          String _result = this.startLogging();
          reply.writeNoException();
          reply.writeString(_result);
          return true;
        }
        case TRANSACTION_stopLogging: {
          this.stopLogging();
          reply.writeNoException();
          return true;
        }
        default: {
          // Codes outside this table are left to Binder's own handling.
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
  }
  /**
   * Implementation that does nothing, returning null or false where a value is due; asBinder
   * returns null, so there is no binder to transact with.
   */
  class Default implements IBugTrackerInterface {
    @Override public IBinder asBinder() {
      return null;
    }

    @Override public void captureBugreport(IBugreportCallback cb) throws RemoteException {
    }

    @Override public void clearLog() throws RemoteException {
    }

    @Override public void closeFile(ParcelFileDescriptor file) throws RemoteException {
    }

    @Override public String[] getBugreportList() throws RemoteException {
      return null;
    }

    @Override public String getLogSavePath() throws RemoteException {
      return null;
    }

    @Override public boolean isLogging() throws RemoteException {
      return false;
    }

    @Override public ParcelFileDescriptor openFile(String tag) throws RemoteException {
      return null;
    }

    @Override public String startLogging() throws RemoteException {
      return null;
    }

    @Override public void stopLogging() throws RemoteException {
    }
  }
  class _Parcel {
    /**
     * Writes 1 and then the object's fields, or only 0 for null; readTypedObject reads the same
     * flag first, so the two must stay paired.
     */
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
  /**
   * Token written at the head of every call and checked by enforceInterface; both ends must use
   * the identical string.
   */
  String DESCRIPTOR = "com.tellato.bugtracker.IBugTrackerInterface";

  void captureBugreport(IBugreportCallback cb) throws RemoteException;

  void clearLog() throws RemoteException;

  void closeFile(ParcelFileDescriptor file) throws RemoteException;

  String[] getBugreportList() throws RemoteException;

  String getLogSavePath() throws RemoteException;

  boolean isLogging() throws RemoteException;

  ParcelFileDescriptor openFile(String tag) throws RemoteException;

  String startLogging() throws RemoteException;

  void stopLogging() throws RemoteException;
}
