package com.android.devicecontrol

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInstaller
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import androidx.work.impl.WorkManagerImpl
import com.android.devicecontrol.ui.helpscreen.MainHelpAndSupportActivity
import java.io.File
import java.nio.file.Files
import java.nio.file.Paths
import java.util.Collections
import org.junit.Assert.assertTrue
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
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

/** Runs [block] and returns the exceptions that escaped the app's threads meanwhile, each of which ends the app on a box. */
fun uncaughtDuring(block: () -> Unit): List<Throwable> {
    val uncaught = Collections.synchronizedList(mutableListOf<Throwable>())
    val handler = Thread.getDefaultUncaughtExceptionHandler()
    Thread.setDefaultUncaughtExceptionHandler { _, exception -> uncaught += exception }
    try {
        block()
    } finally {
        Thread.setDefaultUncaughtExceptionHandler(handler)
    }
    return uncaught.toList()
}

/** Once the app has asked to uninstall [packageName], reports it uninstalled, as the system's installer does. */
fun reportUninstalled(packageName: String) {
    val application = RuntimeEnvironment.getApplication()
    val installer = shadowOf(application.packageManager.packageInstaller)
    awaitOnMainLooper { installer.getLastUninstalledStatusReceiver(packageName) != null }
    installer.getLastUninstalledStatusReceiver(packageName)
        .sendIntent(application, 0, Intent().putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_SUCCESS), null, null)
}

/** Opens the help screen that [intent] starts for a screencast and gives the screen-capture consent it asks. */
fun giveScreencastConsent(intent: Intent) {
    val screen = Robolectric.buildActivity(MainHelpAndSupportActivity::class.java, intent).setup().get()
    val consent = shadowOf(screen).nextStartedActivityForResult
    shadowOf(screen).receiveResult(consent.intent, Activity.RESULT_OK, Intent())
}

/** The stand-in back end on its port, serving the app's own offline bootstrap. */
fun startBackend(): BackendStandIn = BackendStandIn(
    BackendStandIn.DEFAULT_PORT, Paths.get("../src/main/res/raw/default_configs3.json"), Files.createTempDirectory("backend")
).start()

/** Draws [view] into target/screenshots/[name].png, laying out first a window view that has no size yet. */
fun screenshot(view: View, name: String): File {
    if (view.width == 0) {
        view.measure(
            View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.AT_MOST)
        )
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
    }
    val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
    view.draw(Canvas(bitmap))
    val file = File("target/screenshots/$name.png").apply { parentFile!!.mkdirs() }
    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    println("screenshot: ${file.absolutePath}")
    return file
}
