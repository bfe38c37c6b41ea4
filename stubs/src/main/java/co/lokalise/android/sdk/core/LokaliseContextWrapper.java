/*
 * Stand-in for the Lokalise Android SDK's LokaliseContextWrapper (not served by Maven Central). The
 * real one wraps an activity's base context so its strings resolve through downloaded
 * translations; with none downloaded here, the wrapper hands everything to the base context.
 */
package co.lokalise.android.sdk.core;

import android.content.Context;
import android.content.ContextWrapper;

public final class LokaliseContextWrapper {

    private LokaliseContextWrapper() {
    }

    public static Context wrap(Context base) {
        return new ContextWrapper(base);
    }
}
