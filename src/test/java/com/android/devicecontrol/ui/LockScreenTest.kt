package com.android.devicecontrol.ui

import android.provider.Settings
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.android.devicecontrol.R
import com.android.devicecontrol.core.addons.IDeviceLock
import com.android.devicecontrol.remoteassistance.model.command.DeviceLockReason
import com.android.devicecontrol.resetProgram
import com.android.devicecontrol.startBackend
import com.android.devicecontrol.ui.HelpScreenTest.Companion.await
import com.android.devicecontrol.ui.dialog.DialogHelpFragment
import com.android.devicecontrol.ui.lockScreen.DeviceLockedActivity
import com.android.devicecontrol.utils.CodePinGenerator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import stubs.backend.BackendStandIn

@RunWith(RobolectricTestRunner::class)
class LockScreenTest {

    private lateinit var backend: BackendStandIn
    private lateinit var lockScreen: ActivityController<DeviceLockedActivity>

    @Before
    fun setUp() {
        // The box's id, which Robolectric leaves unset.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "0a1b2c3d4e5f6071")
        backend = startBackend()
        IDeviceLock.javaInstance.lockUnlockDeviceSync(DeviceLockReason.DEFAULT.value, true, false)
        lockScreen = Robolectric.buildActivity(DeviceLockedActivity::class.java).setup()
    }

    @After
    fun tearDown() {
        backend.stop()
        resetProgram()
    }

    @Test
    fun refreshUnlocksWhenTheBackEndSaysUnlocked() {
        backend.setLocked(false)

        lockScreen.get().findViewById<Button>(R.id.btRefresh)!!.performClick()

        await { lockScreen.get().isFinishing.takeIf { it } }
        assertFalse(IDeviceLock.javaInstance.isLocked)
    }

    @Test
    fun aWrongPinShowsTheErrorAndTheRightOneUnlocks() {
        backend.setLocked(true)
        val activity = lockScreen.get()
        activity.findViewById<Button>(R.id.btRefresh)!!.performClick()
        val dialog = await { activity.supportFragmentManager.findFragmentByTag("TAG") as? DialogHelpFragment }
        val view = dialog.requireDialog()
        val unlockCode = DialogHelpFragment::class.java.getDeclaredField("codePinGenerator")
            .apply { isAccessible = true }.get(dialog)
            .let { CodePinGenerator::class.java.getDeclaredField("unlockCode").apply { isAccessible = true }.get(it) as String }

        val error = view.findViewById<TextView>(R.id.txError)!!
        view.findViewById<EditText>(R.id.edT)!!.setText("12a4")
        view.findViewById<Button>(R.id.btUnlock)!!.performClick()
        assertEquals(activity.getString(R.string.error_pin_inv_value), error.text.toString())

        view.findViewById<EditText>(R.id.edT)!!.setText("%04d".format((unlockCode.toInt() + 1) % 10000))
        view.findViewById<Button>(R.id.btUnlock)!!.performClick()
        assertEquals(activity.getString(R.string.error_pin_inv_value_op), error.text.toString())
        assertTrue(IDeviceLock.javaInstance.isLocked)

        view.findViewById<EditText>(R.id.edT)!!.setText(unlockCode)
        view.findViewById<Button>(R.id.btUnlock)!!.performClick()
        assertFalse(IDeviceLock.javaInstance.isLocked)
        assertTrue(activity.isFinishing)
    }
}
