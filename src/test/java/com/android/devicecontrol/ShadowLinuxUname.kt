package com.android.devicecontrol

import android.system.StructUtsname
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowLinux

/** Robolectric leaves Os.uname() null; the box's kernel is here the host's, as the JVM reports it. */
@Implements(className = "libcore.io.Linux", isInAndroidSdk = false)
class ShadowLinuxUname : ShadowLinux() {
    @Implementation
    fun uname(): StructUtsname = StructUtsname(
        System.getProperty("os.name"), "localhost", System.getProperty("os.version"), "", System.getProperty("os.arch")
    )
}
