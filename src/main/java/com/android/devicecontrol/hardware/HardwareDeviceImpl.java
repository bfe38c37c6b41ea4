/*
 * Controls set-top box hardware: a box-lock flag, the default resolution, the power LED and
 * tuner-mode decoding. Before Android O the lock flag sits in a kernel key store reached through
 * sysfs, where a key name is written first and then the read or write file is used. From O on it
 * is an integer preference under the same name. Resolution and LED calls go to an IDroidlogic
 * chosen once in the constructor by SDK level, and tuner modes come from bit fields of the nimtype
 * sysfs value.
 */
package com.android.devicecontrol.hardware;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.android.devicecontrol.utils.Preferences;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.WildcardFileFilter;

public class HardwareDeviceImpl implements IHardwareDevice {

    private static final String TAG = "AmlogicHardwareDevice";

    private static final String CHARSET = "UTF-8";

    // Files used for Box Lock
    private static final boolean USES_AML_KEYS = new File("/sys/class/aml_keys/aml_keys").exists();
    /**
     * Written to the key-name file to select the key, and also used as the preference key on
     * Android O and later.
     */
    private static final String KEY_NAME = "locked";
    /**
     * The sysfs family is fixed when the class loads: if the aml_keys directory existed then, all
     * three key files come from it, otherwise all three come from unifykeys.
     */
    private static final File KEY_NAME_PATH = USES_AML_KEYS ?
            new File("/sys/class/aml_keys/aml_keys/key_name") : new File("/sys/class/unifykeys/name");
    private static final File KEY_READ_PATH = USES_AML_KEYS ?
            new File("/sys/class/aml_keys/aml_keys/key_read") : new File("/sys/class/unifykeys/read");
    private static final File KEY_WRITE_PATH = USES_AML_KEYS ?
            new File("/sys/class/aml_keys/aml_keys/key_write") : new File("/sys/class/unifykeys/write");
    private static final File TUNER_TYPE_PATH = new File("/sys/class/stb/nimtype");
    private static final File CPU_TEMPERATURE_PATH = new File("/sys/class/thermal/thermal_zone0/temp");
    private static final File MPI_VENDOR_PATH = new File("/sys/devices/aml_pm/mpi_vendor");
    // Tuner mode bits as reported by the kernel
    private static final int KERNEL_MODE_QPSK = 0x01;
    private static final int KERNEL_MODE_QAM = 0x02;
    private static final int KERNEL_MODE_OFDM = 0x04;
    private static final int KERNEL_MODE_ATSC = 0x08;
    private static final int KERNEL_MODE_ANALOG = 0x10;
    private static final int KERNEL_MODE_DTMB = 0x20;
    private static final int KERNEL_MODE_ISDBT = 0x40;

    private static final int NO_TUNER = 0;
    private static final int TUNER_TYPE_DVB_S = 1;
    private static final int TUNER_TYPE_DVB_T_C = 2;
    private static final int TUNER_TYPE_ATSC = 3;
    private static final int TUNER_TYPE_ISDB = 4;

    /**
     * Byte layout of the nimtype value: bits 0-7 hold tuner one's mode bits and bits 8-15 hold
     * tuner two's.
     */
    private static final int TUNER_1_BIT_POSTION = 0;
    private static final int TUNER_2_BIT_POSTION = 8;
    private static final int TUNER_1_BIT_MASK = 0x00FF;
    private static final int TUNER_2_BIT_MASK = 0xFF00;

    private static final int TUNER_ONE = 0;
    private static final int TUNER_TWO = 1;

    // Tuner modes
    private static final int MODE_QPSK = 0;
    private static final int MODE_QAM = 1;
    private static final int MODE_OFDM = 2;
    private static final int MODE_ATSC = 3;
    private static final int MODE_ANALOG = 4;
    private static final int MODE_DTMB = 5;
    private static final int MODE_ISDBT = 6;

    private final IDroidlogic mDroidlogic;

    public HardwareDeviceImpl(Context context) {

        switch (Build.BOARD) {
            case "n200C":
            case "m201":
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mDroidlogic = new OutputModeManager(context);
        } else {
            mDroidlogic = new BaseOutputModeManager(context);
        }
    }

    @Override
    public int getBoxLockedStatus() {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            try {
                // The key name is written before reading so the read file reports the locked key.
                FileUtils.write(KEY_NAME_PATH, KEY_NAME, CHARSET);
                String status = FileUtils.readFileToString(KEY_READ_PATH, CHARSET);
                // trim drops surrounding whitespace, so file content of 1 followed by a newline
                // parses to 1.
                return Integer.parseInt(status.trim());
            } catch (IOException | NumberFormatException e) {
                // A failed read or non-numeric content yields 0, the same value the preference
                // path returns when nothing was saved.
                return NO_TUNER;
            }
        } else {
            return Preferences.getIntPreference(KEY_NAME, 0);
        }
    }

    @Override
    public void setBoxLockedStatus(int status) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            try {
                FileUtils.write(KEY_NAME_PATH, KEY_NAME, CHARSET);
                FileUtils.write(KEY_WRITE_PATH, String.valueOf(status), CHARSET);
                Log.i(TAG, "Box locked status set to: " + status);
            } catch (IOException e) {
                // A write failure is only logged, and callers get no signal.
                Log.e(TAG, "Something went wrong while writing the locked status", e);
            }
        } else {
            Preferences.saveIntPreference(KEY_NAME, status);
            Log.i(TAG, "Box locked status set to: " + status);
        }
    }

    @Override
    public void setDefaultResolution() {
        mDroidlogic.setDefaultResolution();
    }

    @Override
    public void controlPowerLed(boolean turnOn) {
        mDroidlogic.controlPowerLed(turnOn);
    }

    /**
     * Counts /dev entries named dvb0.frontend plus one character, without searching subdirectories
     * because the directory filter is null; frontend0 and frontend1 give 2, so true.
     */
    private boolean isDualTuner() {
        return FileUtils.listFiles(
                new File("/dev"),
                new WildcardFileFilter("dvb0.frontend?"),
                null
        ).size() > 1;
    }

    /**
     * A missing or unreadable file yields NO_TUNER, but content that is not a number throws
     * NumberFormatException to the caller.
     */
    private int getNimType() {
        try {
            return Integer.valueOf(FileUtils.readFileToString(TUNER_TYPE_PATH, CHARSET).trim());
        } catch (IOException e) {
            return NO_TUNER;
        }
    }

    private int getTunerMode(int tuner) {

        // Asking for the second tuner on a box with at most one frontend returns MODE_QPSK without
        // reading nimtype.
        if (tuner == TUNER_TWO && !isDualTuner()) {
            return MODE_QPSK;
        }

        int nimType = getNimType();

        if (nimType == NO_TUNER) {
            return MODE_QPSK;
        }

        // Isolates the tuner's byte: nimtype 0x0402 gives 0x02 for tuner one (MODE_QAM) and
        // (0x0400 >> 8) = 0x04 for tuner two (MODE_OFDM).
        if (tuner == TUNER_ONE) {
            nimType &= TUNER_1_BIT_MASK;
        } else if (tuner == TUNER_TWO) {
            nimType = (nimType & TUNER_2_BIT_MASK) >> TUNER_2_BIT_POSTION;
        }

        // Bits are tested in the order QPSK, QAM, OFDM, ATSC, ISDBT, and the first set bit
        // decides, so 0x03 yields MODE_QPSK.
        if ((nimType & KERNEL_MODE_QPSK) != 0) {
            return MODE_QPSK;
        }

        if ((nimType & KERNEL_MODE_QAM) != 0) {
            return MODE_QAM;
        }

        if ((nimType & KERNEL_MODE_OFDM) != 0) {
            return MODE_OFDM;
        }

        if ((nimType & KERNEL_MODE_ATSC) != 0) {
            return MODE_ATSC;
        }

        if ((nimType & KERNEL_MODE_ISDBT) != 0) {
            return MODE_ISDBT;
        }
        // Reached when none of the tested bits is set, for example tuner one of nimtype 0x0100,
        // whose low byte is 0.
        return MODE_QPSK;
    }
}
