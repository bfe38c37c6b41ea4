/*
 * Produces a four-digit challenge and a matching four-digit unlock code from the device MAC
 * address, then checks a user-entered PIN against that unlock code. The constructor prepares the
 * reversed lowercase MAC. generateCode fills both codes, and validatePin and getGeneratedCode then
 * read them.
 */
package com.android.devicecontrol.utils;

import android.text.TextUtils;
import android.util.Log;

import com.android.devicecontrol.DeviceControl;
import com.android.devicecontrol.R;
import com.android.devicecontrol.addons.domain.status.model.Device;

import java.security.SecureRandom;
import java.util.Random;

import org.koin.java.KoinJavaComponent;

public class CodePinGenerator {

    private static final String TAG = "CodePinGenerator";
    /**
     * generateCode replaces this with a fresh SecureRandom on every call.
     */
    private Random random = new SecureRandom();
    public String generatedCode;
    private String unlockCode;
    private final String macAddress;
    private StringBuilder stringBuildervarible;

    public CodePinGenerator() {
        // The Device is resolved from Koin. Its cleaned MAC is lowercased and reversed once here,
        // and generateCode indexes into that reversed string.
        macAddress = KoinJavaComponent.<Device>get(Device.class).cleanMacAddress().toLowerCase();
        stringBuildervarible= new StringBuilder();
        stringBuildervarible.append(macAddress);
        stringBuildervarible .reverse();
    }

    public void generateCode(){
        if(random==null||stringBuildervarible==null){
            random = new SecureRandom();
            stringBuildervarible= new StringBuilder();
            stringBuildervarible.append(macAddress);
            stringBuildervarible .reverse();
        }
        Log.i(TAG, "Mac= "+macAddress);
        Log.i(TAG, "Reversed= "+ stringBuildervarible.toString());
        random = new SecureRandom();

        // Each position is 0 to 8 inclusive, so the reversed MAC must have at least nine
        // characters or charAt throws.
        final int pos1 = random.nextInt(9);
        final int pos2 = random.nextInt(9);
        final int pos3 = random.nextInt(9);
        final int pos4 = random.nextInt(9);

        // Each unlock digit comes from the reversed MAC character at the challenge position, offset by the last digit
        final int firstChar = (stringBuildervarible.charAt(pos1)+pos4)%10;
        // charAt yields the character's code, not its digit value. For '3' (code 51) with pos4 = 2
        // the digit is 53 % 10 = 3, and for 'a' (code 97) it is 99 % 10 = 9.
        final int secondChar = (stringBuildervarible.charAt(pos2)+pos4)%10;
        final int thirdChar = (stringBuildervarible.charAt(pos3)+pos4)%10;
        final int lastChar = (stringBuildervarible.charAt(pos4)+pos4)%10;

        // Challenge digits are joined in order, so positions 4, 0, 7, 2 give "4072". The unlock
        // code is built the same way from the four derived digits.
        generatedCode = "" + pos1 + pos2 + pos3 + pos4;
        unlockCode =""+ Math.abs(firstChar) + Math.abs(secondChar)+ Math.abs(thirdChar)+ Math.abs(lastChar);


        Log.i(TAG, "Random code is " + generatedCode);
    }

    /**
     * Returns an empty string when the PIN is accepted, otherwise a localized error message. The
     * checks run from format to value.
     */
    public String validatePin(String pin){
        if(TextUtils.isEmpty(pin))
            return DeviceControl.getInstance().getString(R.string.error_pin_empty);

        if(pin.length()!=4)
            return DeviceControl.getInstance().getString(R.string.error_pin_4d);

        int pinInt;
        try {
            pinInt = Integer.parseInt(pin);
        } catch (NumberFormatException e) {
            return DeviceControl.getInstance().getString(R.string.error_pin_inv_value);
        }

        // A four-character string such as "-123" passes the length check and parses, so this range
        // check is what rejects it.
        if(pinInt < 0  || pinInt > 9999 )
            return DeviceControl.getInstance().getString(R.string.error_pin_inv_value);

        // The comparison is numeric, so leading zeros do not matter: unlock code "0123" and PIN
        // "0123" both parse to 123.
        if(unlockCode != null && pinInt != Integer.parseInt(unlockCode))
            return DeviceControl.getInstance().getString(R.string.error_pin_inv_value_op);

        return "";
    }

    public String getGeneratedCode() {
        return generatedCode;
    }
}
