/*
 * Stand-in for the output mode manager of the Amlogic (droidlogic) firmware, which
 * addons/infra/hardware/util/OutputModeManager.kt reaches by reflection: the HDMI output modes of
 * the box, named as the chip names them ("1080p60hz"), the best one for the TV and the one in use.
 *
 * It works on the box's display as Android describes it: the supported modes of the default
 * display (with the one in use), the best being the largest; the mode set stays in use for the
 * process.
 */
package com.droidlogic.app;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.view.Display;

import java.util.ArrayList;
import java.util.List;

public class OutputModeManager {

    /** The mode set last, shared like the chip's own state; null until a mode is set. */
    private static String currentMode;

    private final Display display;

    public OutputModeManager(Context context) {
        display = context.getSystemService(DisplayManager.class).getDisplay(Display.DEFAULT_DISPLAY);
    }

    /** The supported modes, comma-separated, smallest first. */
    public String getHdmiSupportList() {
        return String.join(",", supportedModes());
    }

    public String getBestMatchResolution() {
        List<String> modes = supportedModes();
        return modes.isEmpty() ? null : modes.get(modes.size() - 1);
    }

    public String getCurrentOutputMode() {
        synchronized (OutputModeManager.class) {
            return currentMode != null ? currentMode : name(display.getMode());
        }
    }

    public boolean isBestOutputmode() {
        return getCurrentOutputMode().equals(getBestMatchResolution());
    }

    public boolean isHDMIPlugged() {
        return display.getState() != Display.STATE_OFF;
    }

    /** Switches the output to mode; a mode the TV does not take is refused, as the chip does. */
    public void setBestMode(String mode) {
        if (!supportedModes().contains(mode)) {
            throw new IllegalArgumentException("Unsupported output mode " + mode);
        }
        synchronized (OutputModeManager.class) {
            currentMode = mode;
        }
    }

    private List<String> supportedModes() {
        List<Display.Mode> modes = new ArrayList<>(List.of(display.getSupportedModes()));
        modes.add(display.getMode());
        modes.sort((a, b) -> lines(a) != lines(b)
                ? Integer.compare(lines(a), lines(b))
                : Float.compare(a.getRefreshRate(), b.getRefreshRate()));
        List<String> names = new ArrayList<>();
        for (Display.Mode mode : modes) {
            String name = name(mode);
            if (!names.contains(name)) names.add(name);
        }
        return names;
    }

    private static int lines(Display.Mode mode) {
        return Math.min(mode.getPhysicalWidth(), mode.getPhysicalHeight());
    }

    private static String name(Display.Mode mode) {
        return lines(mode) + "p" + Math.round(mode.getRefreshRate()) + "hz";
    }
}
