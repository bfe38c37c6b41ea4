/*
 * Stand-in for the Pushy push SDK (me.pushy.sdk.Pushy), which no registry serves. Only the calls
 * that RegisterPushServicesWork makes: it registers this device by minting a random token and
 * keeping it, with the app id, the heartbeat interval and whether it listens, in the app's
 * preferences file "pushy_stand_in". It reaches no push server: the token only identifies the
 * device to the back end that the app sends it to.
 */
package me.pushy.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.SecureRandom;

import me.pushy.sdk.util.exceptions.PushyException;

public final class Pushy {

    private static final String PREFERENCES = "pushy_stand_in";
    private static final String TOKEN = "token";
    private static final SecureRandom RANDOM = new SecureRandom();

    private Pushy() {
    }

    public static void setAppId(String appId, Context context) {
        preferences(context).edit().putString("appId", appId).apply();
    }

    public static boolean isRegistered(Context context) {
        return preferences(context).getString(TOKEN, null) != null;
    }

    /** Mints and keeps a new device token and returns it. */
    public static String register(Context context) throws PushyException {
        if (context == null) {
            throw new PushyException("A context is required to register");
        }
        String token = hex(32);
        preferences(context).edit().putString(TOKEN, token).apply();
        return token;
    }

    /** The kept token, null when this device never registered. */
    public static PushyDeviceCredentials getDeviceCredentials(Context context) {
        return new PushyDeviceCredentials(preferences(context).getString(TOKEN, null));
    }

    public static void setHeartbeatInterval(int seconds, Context context) {
        preferences(context).edit().putInt("heartbeatSeconds", seconds).apply();
    }

    /** Marks this registered device as listening for pushes. */
    public static void listen(Context context) {
        preferences(context).edit().putBoolean("listening", isRegistered(context)).apply();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    private static String hex(int bytes) {
        byte[] random = new byte[bytes];
        RANDOM.nextBytes(random);
        StringBuilder text = new StringBuilder();
        for (byte b : random) text.append(String.format("%02x", b));
        return text.toString();
    }
}
