package com.android.devicecontrol.ui

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.provider.Settings
import android.view.View
import android.widget.ListView
import android.widget.Switch
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import com.android.devicecontrol.R
import com.android.devicecontrol.addons.domain.status.model.Device
import com.android.devicecontrol.resetProgram
import com.android.devicecontrol.ui.HelpScreenTest.Companion.await
import com.android.devicecontrol.ui.models.Card
import com.android.devicecontrol.ui.settings.BoxControlSettingsActivity
import com.android.devicecontrol.ui.settings.DeviceSettingsActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SettingsScreensTest {

    @Before
    fun setUp() {
        // The box's id, which Robolectric leaves unset.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "0a1b2c3d4e5f6071")
    }

    @After
    fun tearDown() {
        resetProgram()
    }

    private fun Activity.info(row: Int) = findViewById<View>(row)!!.findViewById<TextView>(R.id.tx_info)!!.text.toString()

    @Test
    fun deviceSettingsShowTheDeviceAndMoveToTheInfoPage() {
        val activity = Robolectric.buildActivity(DeviceSettingsActivity::class.java).setup().get()
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        val device = KoinJavaComponent.get<Device>(Device::class.java)

        assertEquals(Build.DISPLAY, activity.info(R.id.build_info))
        assertEquals(device.serialNumber, activity.info(R.id.serial_info))
        assertEquals(device.macAddress(), activity.info(R.id.mac_info))
        assertEquals(activity.getString(R.string.release_not_available), activity.info(R.id.release_info))

        val moreInfo = activity.findViewById<ListView>(R.id.lv_extraInfo)!!
        moreInfo.performItemClick(moreInfo.adapter.getView(0, null, moreInfo), 0, 0)
        await { host.navController.currentDestination?.takeIf { it.id == R.id.device_settings_info } }
    }

    @Test
    fun boxSettingsShowTheCardAndItsSwitchState() {
        val card = Card(0, "App usage", "ic_usage", 5, 7).apply { subTitle = "Reports of the apps" }
        val intent = Intent(RuntimeEnvironment.getApplication(), BoxControlSettingsActivity::class.java)
            .putExtra("EXTRA_CARD_ITEM", card)
            .putExtra("EXTRA_ISALLOWED", true)

        val activity = Robolectric.buildActivity(BoxControlSettingsActivity::class.java, intent).setup().get()

        assertEquals("APP USAGE", activity.findViewById<TextView>(R.id.title)!!.text.toString())
        assertEquals("Reports of the apps", activity.findViewById<TextView>(R.id.subtitle)!!.text.toString())
        assertTrue(activity.findViewById<Switch>(R.id.btSwitch)!!.isChecked)
        assertEquals(
            activity.getString(R.string.allow, activity.getString(R.string.a_app_usage_report)),
            activity.findViewById<TextView>(R.id.tx_allow)!!.text.toString()
        )
    }
}
