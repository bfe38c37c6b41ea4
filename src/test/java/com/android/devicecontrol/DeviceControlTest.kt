package com.android.devicecontrol

import androidx.work.WorkManager
import com.android.devicecontrol.core.ui.dialog.IAlertDialog
import com.android.devicecontrol.remoteassistance.usecase.IReceivedCommandUseCase
import com.android.devicecontrol.works.HelpSyncWork
import com.brimevia.services.data.repository.IBoxRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DeviceControlTest {

    @After
    fun tearDown() = resetProgram()

    @Test
    fun startsFromTheManifestWithItsModulesAndQueuesTheBackgroundChain() {
        val application = RuntimeEnvironment.getApplication()
        assertSame(application, DeviceControl.getInstance())

        val koin = GlobalContext.get()
        assertNotNull(koin.get<IBoxRepository>())
        assertNotNull(koin.get<IReceivedCommandUseCase>())
        assertNotNull(koin.get<IAlertDialog>())

        // Now and every 12 hours.
        val chain = WorkManager.getInstance(application).getWorkInfosForUniqueWork("${HelpSyncWork.TAG}-periodic").get()
        assertEquals(12 * 3_600_000L, chain.single().periodicityInfo!!.repeatIntervalMillis)
    }
}
