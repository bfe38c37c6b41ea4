/*
 * Stand-in for androidx.compose.ui.tooling.preview.Devices (ui-tooling-preview, which Maven Central
 * does not serve): the device specs a Preview can name.
 */
package androidx.compose.ui.tooling.preview;

public final class Devices {
    public static final String MEDIUM_TABLET = "spec:width=1280dp,height=800dp,dpi=240";

    private Devices() {
    }
}
