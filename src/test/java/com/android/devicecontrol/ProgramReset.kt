package com.android.devicecontrol

import android.os.Looper
import androidx.work.impl.WorkManagerImpl
import java.nio.file.Files
import java.nio.file.Paths
import org.junit.Assert.assertTrue
import org.koin.core.context.stopKoin
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendStandIn

/**
 * Robolectric creates DeviceControl anew for each test, while Koin and WorkManager keep their instance in
 * statics: call this after each test so that the next DeviceControl starts both afresh.
 */
fun resetProgram() {
    stopKoin()
    WorkManagerImpl.setDelegate(null)
    WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
}

/** Runs the main looper until [done] holds, as the app's background threads post their results to it. */
fun awaitOnMainLooper(seconds: Long = 30, done: () -> Boolean) {
    val end = System.currentTimeMillis() + seconds * 1000
    while (!done()) {
        assertTrue("not done within $seconds s", System.currentTimeMillis() < end)
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}

/** The stand-in back end on its port, serving the app's own offline bootstrap. */
fun startBackend(): BackendStandIn = BackendStandIn(
    BackendStandIn.DEFAULT_PORT, Paths.get("../src/main/res/raw/default_configs3.json"), Files.createTempDirectory("backend")
).start()
