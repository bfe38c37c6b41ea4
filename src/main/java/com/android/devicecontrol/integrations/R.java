package com.android.devicecontrol.integrations;

public final class R {

    private R() {
    }
}
