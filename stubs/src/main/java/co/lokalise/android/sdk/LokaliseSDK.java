/*
 * Stand-in for the Lokalise Android SDK's LokaliseSDK (not served by Maven Central). The real SDK
 * downloads over-the-air string translations; here there is no translation server, so the strings
 * stay the ones packaged with the app.
 */
package co.lokalise.android.sdk;

import android.app.Application;

public final class LokaliseSDK {

    private static Application application;

    private LokaliseSDK() {
    }

    public static synchronized void init(Application app) {
        application = app;
    }

    /** Asks for the newest translations: with no server, the packaged strings stay in use. */
    public static synchronized void updateTranslations() {
    }
}
