/*
 * Stand-in for the bug-tracker service of the SDMC (Tellato) boxes, the other side of the
 * com.tellato.bugtracker AIDL interfaces that integrations/utils/SDMCBugTracker binds
 * (component com.tellato.bugtracker/.service.BugTrackerService): it records the system log into
 * files, captures bug reports, lists them and hands them out as file descriptors.
 *
 * It speaks the same binder protocol (interface tokens and transaction codes of
 * IBugTrackerInterface and IBugreportCallback) and does the work on this machine: the log comes
 * from logcat where there is one, the bug report describes the device from Build and the runtime;
 * files go under the service's files dir, bugtracker/.
 *
 * Runs register it for the intent SDMCBugTracker binds, for example under Robolectric:
 *   shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, component,
 *       Robolectric.setupService(BugTrackerService.class).onBind(intent));
 */
package com.tellato.bugtracker.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.os.RemoteException;
import android.os.SystemClock;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

public class BugTrackerService extends Service {

    private static final String DESCRIPTOR = "com.tellato.bugtracker.IBugTrackerInterface";
    private static final String CALLBACK_DESCRIPTOR = "com.tellato.bugtracker.IBugreportCallback";

    private static final int START_LOGGING = IBinder.FIRST_CALL_TRANSACTION;
    private static final int STOP_LOGGING = IBinder.FIRST_CALL_TRANSACTION + 1;
    private static final int IS_LOGGING = IBinder.FIRST_CALL_TRANSACTION + 2;
    private static final int CLEAR_LOG = IBinder.FIRST_CALL_TRANSACTION + 3;
    private static final int GET_LOG_SAVE_PATH = IBinder.FIRST_CALL_TRANSACTION + 4;
    private static final int OPEN_FILE = IBinder.FIRST_CALL_TRANSACTION + 5;
    private static final int CLOSE_FILE = IBinder.FIRST_CALL_TRANSACTION + 6;
    private static final int CAPTURE_BUGREPORT = IBinder.FIRST_CALL_TRANSACTION + 7;
    private static final int GET_BUGREPORT_LIST = IBinder.FIRST_CALL_TRANSACTION + 8;

    private static final int ON_FINISHED = IBinder.FIRST_CALL_TRANSACTION;
    private static final int ON_ERROR = IBinder.FIRST_CALL_TRANSACTION + 1;
    private static final int ON_PROGRESS = IBinder.FIRST_CALL_TRANSACTION + 2;
    /** The error code of a capture asked while another runs. */
    private static final int ERROR_ANOTHER_REPORT_IN_PROGRESS = 5;

    private final List<File> bugreports = new ArrayList<>();
    private File logFile;
    private Process logcat;
    private boolean capturing;

    private final Binder binder = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code < IBinder.FIRST_CALL_TRANSACTION || code > IBinder.LAST_CALL_TRANSACTION) {
                if (code == INTERFACE_TRANSACTION) {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case START_LOGGING: {
                    String path = startLogging();
                    reply.writeNoException();
                    reply.writeString(path);
                    return true;
                }
                case STOP_LOGGING:
                    stopLogging();
                    reply.writeNoException();
                    return true;
                case IS_LOGGING:
                    reply.writeNoException();
                    reply.writeInt(isLogging() ? 1 : 0);
                    return true;
                case CLEAR_LOG:
                    clearLog();
                    reply.writeNoException();
                    return true;
                case GET_LOG_SAVE_PATH:
                    reply.writeNoException();
                    reply.writeString(directory().getAbsolutePath());
                    return true;
                case OPEN_FILE: {
                    ParcelFileDescriptor file = openFile(data.readString());
                    reply.writeNoException();
                    if (file == null) {
                        reply.writeInt(0);
                    } else {
                        reply.writeInt(1);
                        file.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    }
                    return true;
                }
                case CLOSE_FILE:
                    if (data.readInt() != 0) {
                        closeQuietly(ParcelFileDescriptor.CREATOR.createFromParcel(data));
                    }
                    reply.writeNoException();
                    return true;
                case CAPTURE_BUGREPORT:
                    captureBugreport(data.readStrongBinder());
                    reply.writeNoException();
                    return true;
                case GET_BUGREPORT_LIST:
                    reply.writeNoException();
                    reply.writeStringArray(bugreportList());
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private File directory() {
        File directory = new File(getFilesDir(), "bugtracker");
        directory.mkdirs();
        return directory;
    }

    /** Starts recording the system log into a new file and returns its path. */
    private synchronized String startLogging() {
        logFile = new File(directory(), "log_" + System.currentTimeMillis() + ".txt");
        try {
            logcat = new ProcessBuilder("logcat", "-v", "time", "-f", logFile.getAbsolutePath()).start();
        } catch (IOException exception) {
            // No system log on this machine: the file says so, and the recording still counts.
            logcat = null;
            write(logFile, "logcat unavailable: " + exception.getMessage() + "\n");
        }
        return logFile.getAbsolutePath();
    }

    private synchronized void stopLogging() {
        if (logcat != null) logcat.destroy();
        logcat = null;
        if (logFile != null && !logFile.exists()) write(logFile, "");
        logFile = null;
    }

    private synchronized boolean isLogging() {
        return logFile != null;
    }

    /** Deletes the recorded logs, except the one being recorded. */
    private synchronized void clearLog() {
        File[] files = directory().listFiles((dir, name) -> name.startsWith("log_"));
        if (files == null) return;
        for (File file : files) {
            if (!file.equals(logFile)) file.delete();
        }
    }

    private ParcelFileDescriptor openFile(String path) {
        try {
            return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
        } catch (FileNotFoundException exception) {
            return null;
        }
    }

    private synchronized String[] bugreportList() {
        String[] paths = new String[bugreports.size()];
        for (int i = 0; i < paths.length; i++) paths[i] = bugreports.get(i).getAbsolutePath();
        return paths;
    }

    /** Writes a report of the device on a thread of its own, telling the callback how it goes. */
    private void captureBugreport(IBinder callback) {
        synchronized (this) {
            if (capturing) {
                reply(callback, ON_ERROR, ERROR_ANOTHER_REPORT_IN_PROGRESS);
                return;
            }
            capturing = true;
        }
        new Thread(() -> {
            File report = new File(directory(), "bugreport_" + System.currentTimeMillis() + ".txt");
            StringBuilder text = new StringBuilder();
            text.append("Build: ").append(Build.FINGERPRINT).append('\n')
                    .append("Model: ").append(Build.MANUFACTURER).append(' ').append(Build.MODEL).append('\n')
                    .append("Android: ").append(Build.VERSION.RELEASE).append(" (API ").append(Build.VERSION.SDK_INT).append(")\n")
                    .append("Display: ").append(Build.DISPLAY).append('\n');
            reply(callback, ON_PROGRESS, 50f);
            Runtime runtime = Runtime.getRuntime();
            text.append("Uptime ms: ").append(SystemClock.elapsedRealtime()).append('\n')
                    .append("Processors: ").append(runtime.availableProcessors()).append('\n')
                    .append("Memory free/total: ").append(runtime.freeMemory()).append('/').append(runtime.totalMemory()).append('\n');
            write(report, text.toString());
            synchronized (this) {
                bugreports.add(report);
                capturing = false;
            }
            reply(callback, ON_PROGRESS, 100f);
            reply(callback, ON_FINISHED, null);
        }, "BugTrackerService").start();
    }

    /** Sends one one-way call to the callback: the code's argument is an int, a float or none. */
    private void reply(IBinder callback, int code, Object argument) {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken(CALLBACK_DESCRIPTOR);
            if (argument instanceof Integer) data.writeInt((Integer) argument);
            if (argument instanceof Float) data.writeFloat((Float) argument);
            callback.transact(code, data, null, IBinder.FLAG_ONEWAY);
        } catch (RemoteException exception) {
            // The caller has gone; nothing is waiting for the answer.
        } finally {
            data.recycle();
        }
    }

    private static void write(File file, String text) {
        try (Writer writer = new FileWriter(file, true)) {
            writer.write(text);
        } catch (IOException exception) {
            throw new IllegalStateException("Cannot write " + file, exception);
        }
    }

    private static void closeQuietly(ParcelFileDescriptor file) {
        try {
            file.close();
        } catch (IOException ignored) {
            // Already closed.
        }
    }
}
