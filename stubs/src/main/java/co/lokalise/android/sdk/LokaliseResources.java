/*
 * Stand-in for the Lokalise Android SDK's LokaliseResources (not served by Maven Central): the
 * resources a screen reads its strings from, here the app's packaged ones.
 */
package co.lokalise.android.sdk;

import android.content.Context;
import android.content.res.Resources;

public class LokaliseResources {

    private final Resources resources;

    public LokaliseResources(Context context) {
        this.resources = context.getResources();
    }
}
