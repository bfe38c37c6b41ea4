/*
 * Stand-in for the WBC service app of the boxes, the other side of the com.brimevia.wbclibrary
 * AIDL interfaces (IWBCService, IResponseCallback) that connector/IWBCConnector calls.
 *
 * It speaks the same binder protocol (interface tokens, transaction codes and parcel layout of
 * IWBCService and IResponseCallback) and does the work the way the service app would: it opens a
 * session with the back end (by default the stand-in back end on this machine) and passes the
 * device's calls to it, answering the back end's JSON (its "data" when enveloped) through the
 * callback; the status data that apps append is kept per app and answered by getStatus; adb
 * commands run in a shell of this machine. A reboot is only counted.
 *
 * Runs register it for the intent they bind, for example under Robolectric:
 *   shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, component,
 *       Robolectric.setupService(WbcServiceStandIn.class).onBind(intent));
 */
package stubs.wbc;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WbcServiceStandIn extends Service {

    /** The back end the service app talks to; runs may point it elsewhere before binding. */
    public static volatile String backendUrl = "http://127.0.0.1:18080/api/";

    private static final String DESCRIPTOR = "com.brimevia.wbclibrary.IWBCService";
    private static final String CALLBACK_DESCRIPTOR = "com.brimevia.wbclibrary.IResponseCallback";
    private static final int ON_ERROR = IBinder.FIRST_CALL_TRANSACTION;
    private static final int ON_SUCCESS = IBinder.FIRST_CALL_TRANSACTION + 1;
    private static final String EXTRA_APPEND = "EXTRA_APPEND";
    private static final String EXTRA_STATUS = "EXTRA_STATUS";

    private final Map<String, Object> appended = new ConcurrentHashMap<>();
    private volatile String accessToken;
    private volatile int reboots;

    /** How many reboots were asked. */
    public int reboots() {
        return reboots;
    }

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
            // Transaction codes in the order of IWBCService.
            switch (code - IBinder.FIRST_CALL_TRANSACTION) {
                case 0: // appendToStatus(Bundle)
                    append(data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                    break;
                case 1: // bootstrap()
                    call("GET", "device/bootstrap", null);
                    break;
                case 2: // getDeviceDetails(package, callback)
                    data.readString();
                    answer(data.readStrongBinder(), "GET", "device", null);
                    break;
                case 3: // getFile(fileId, callback)
                    String fileId = data.readString();
                    answer(data.readStrongBinder(), "GET", "files/" + fileId, null);
                    break;
                case 4: // getHelpData(package, callback)
                    data.readString();
                    answer(data.readStrongBinder(), "GET", "device/help", null);
                    break;
                case 5: // getLockStatus(package, callback)
                    data.readString();
                    answer(data.readStrongBinder(), "GET", "device/lock", null);
                    break;
                case 6: // getOTAUpdate(callback)
                    answer(data.readStrongBinder(), "GET", "roms", null);
                    break;
                case 7: { // getStatus(package): Bundle
                    data.readString();
                    Bundle status = new Bundle();
                    status.putString(EXTRA_STATUS, new JSONObject(appended).toString());
                    reply.writeNoException();
                    reply.writeInt(1);
                    status.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case 8: { // performAdbCommand(command): String
                    String output = shell(data.readString());
                    reply.writeNoException();
                    reply.writeString(output);
                    return true;
                }
                case 9: { // performHandshake(callback)
                    IBinder callback = data.readStrongBinder();
                    boolean opened = handshake();
                    respond(callback, opened ? 0 : 401, opened ? "{\"handshake\":true}" : "Handshake failed");
                    break;
                }
                case 10: // performHandshake2()
                    handshake();
                    break;
                case 11: // performReboot()
                    reboots++;
                    break;
                case 12: { // performSelfProvision(package, provisionId, key, callback)
                    data.readString();
                    JSONObject provision = json("provisionId", data.readString(), "key", data.readString());
                    answer(data.readStrongBinder(), "POST", "device/provision", provision);
                    break;
                }
                case 13: // setConsent(package, consented, callback)
                    data.readString();
                    JSONObject consent = json("consent", data.readInt() != 0);
                    answer(data.readStrongBinder(), "PUT", "device/consent", consent);
                    break;
                case 14: // setLockStatus(package, locked, callback)
                    data.readString();
                    JSONObject locked = json("locked", data.readInt() != 0);
                    answer(data.readStrongBinder(), "PUT", "device/lock", locked);
                    break;
                case 15: // setProvisionId(package, provisionId, callback)
                    data.readString();
                    JSONObject provisionId = json("provisionId", data.readString());
                    answer(data.readStrongBinder(), "PUT", "device/provision", provisionId);
                    break;
                case 16: // setReleaseCycle(package, releaseCycle, callback)
                    data.readString();
                    JSONObject release = json("releaseCycle", data.readInt());
                    answer(data.readStrongBinder(), "PUT", "device/release", release);
                    break;
                case 17: // setUuid(package, uuid, callback)
                    data.readString();
                    JSONObject uuid = json("uuid", data.readString());
                    answer(data.readStrongBinder(), "PUT", "device/uuid", uuid);
                    break;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
            reply.writeNoException();
            return true;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** Keeps {package_name, data} of an app under its package. */
    private void append(Bundle bundle) {
        try {
            JSONObject wrapped = new JSONObject(bundle == null ? "{}" : String.valueOf(bundle.getString(EXTRA_APPEND)));
            appended.put(wrapped.getString("package_name"), wrapped.get("data"));
        } catch (JSONException exception) {
            System.err.println("[wbc] appendToStatus: " + exception.getMessage());
        }
    }

    private void answer(IBinder callback, String method, String path, JSONObject body) throws RemoteException {
        Object[] result = call(method, path, body);
        respond(callback, (int) result[0], (String) result[1]);
    }

    /** Sends onSuccess(json) for a 2xx code, otherwise onError(code, message). */
    private void respond(IBinder callback, int code, String text) throws RemoteException {
        if (callback == null) return;
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken(CALLBACK_DESCRIPTOR);
            boolean success = code == 0 || (code >= 200 && code < 300);
            if (!success) data.writeInt(code);
            data.writeString(text);
            callback.transact(success ? ON_SUCCESS : ON_ERROR, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }

    private boolean handshake() {
        JSONObject request = json("serialNumber", Build.SERIAL, "key", getPackageName());
        Object[] result = request("POST", "device/handshake", request, false);
        try {
            accessToken = new JSONObject((String) result[1]).getString("accessToken");
            return true;
        } catch (JSONException exception) {
            return false;
        }
    }

    /** A back-end call within a session: {code, the JSON (the envelope's data) or the error text}. */
    private Object[] call(String method, String path, JSONObject body) {
        if (accessToken == null && !handshake()) return new Object[] {401, "No session with the back end"};
        return request(method, path, body, true);
    }

    private Object[] request(String method, String path, JSONObject body, boolean authorized) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(backendUrl + path).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(10_000);
            connection.setReadTimeout(30_000);
            if (authorized) connection.setRequestProperty("Authorization", "Bearer " + accessToken);
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            String text = in == null ? "" : read(in);
            if (code >= 400) return new Object[] {code, text};
            JSONObject json = new JSONObject(text.isEmpty() ? "{}" : text);
            return new Object[] {code, json.has("data") ? String.valueOf(json.get("data")) : text};
        } catch (IOException | JSONException exception) {
            return new Object[] {500, String.valueOf(exception.getMessage())};
        }
    }

    private static String shell(String command) {
        try {
            Process process = new ProcessBuilder("sh", "-c", command).redirectErrorStream(true).start();
            String output = read(process.getInputStream());
            process.waitFor();
            return output;
        } catch (IOException exception) {
            return exception.getMessage();
        } catch (InterruptedException exception) {
            Thread.currentThread().interrupt();
            return null;
        }
    }

    private static JSONObject json(Object... pairs) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < pairs.length; i += 2) json.put((String) pairs[i], pairs[i + 1]);
        } catch (JSONException exception) {
            throw new IllegalArgumentException(exception);
        }
        return json;
    }

    private static String read(InputStream in) throws IOException {
        try (in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        }
    }
}
