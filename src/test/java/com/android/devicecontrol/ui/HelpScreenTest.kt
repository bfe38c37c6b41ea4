package com.android.devicecontrol.ui

import android.app.AlertDialog
import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import android.provider.Settings
import android.widget.ImageView
import android.widget.TextView
import com.android.devicecontrol.R
import com.android.devicecontrol.resetProgram
import com.android.devicecontrol.ui.dialog.DialogHelpFragment
import com.android.devicecontrol.ui.helpscreen.CardListRow
import com.android.devicecontrol.ui.helpscreen.LoadingInfoFragment
import com.android.devicecontrol.ui.helpscreen.MainHelpAndSupportActivity
import com.android.devicecontrol.ui.helpscreen.MainHelpAndSupportFragment
import com.android.devicecontrol.ui.models.Card
import com.android.devicecontrol.ui.videosection.MediaMetaData
import com.android.devicecontrol.ui.videosection.PlayVideoActivity
import com.android.devicecontrol.ui.videosection.PlayVideoFragment
import java.nio.file.Files
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import stubs.backend.BackendStandIn

@RunWith(RobolectricTestRunner::class)
class HelpScreenTest {

    private lateinit var backend: BackendStandIn

    @Before
    fun setUp() {
        // The box's id, which Robolectric leaves unset.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "0a1b2c3d4e5f6071")
        val bootstrap = Files.createTempFile("bootstrap", ".json")
        Files.writeString(bootstrap, BOOTSTRAP)
        backend = BackendStandIn(BackendStandIn.DEFAULT_PORT, bootstrap, Files.createTempDirectory("backend")).start()
    }

    @After
    fun tearDown() {
        backend.stop()
        resetProgram()
    }

    @Test
    fun theLauncherShowsTheBootstrapAndTheSupportCardOpensItsDialog() {
        val activity = Robolectric.buildActivity(MainHelpAndSupportActivity::class.java).setup().get()
        val fragment = await { activity.supportFragmentManager.findFragmentById(R.id.content) as? MainHelpAndSupportFragment }

        val titles = activity.resources.getStringArray(R.array.help_screen_titles)
        val rows = (0 until fragment.adapter.size()).map { fragment.adapter.get(it) as CardListRow }
        assertEquals(listOf(titles[0], titles[1], titles[2], titles[3], titles[4]), rows.map { it.headerItem.name })
        val contact = rows[0]
        val call = contact.adapter.get(0) as Card
        assertEquals("+34 600 000 000", call.qrCodeValue)

        fragment.onItemViewClickedListener.onItemClicked(null, call, null, contact)
        val dialog = await { activity.supportFragmentManager.findFragmentByTag("DialogHelp") as? DialogHelpFragment }
        val view = dialog.requireDialog()
        assertTrue(view.findViewById<TextView>(R.id.subTitle22)!!.text.matches(Regex("\\d{3}-\\d{3}")))
        assertNotNull(view.findViewById<ImageView>(R.id.qrCode)!!.drawable)
    }

    @Test
    fun aHelpVideoOpensThePlayer() {
        val activity = Robolectric.buildActivity(MainHelpAndSupportActivity::class.java).setup().get()
        val fragment = await { activity.supportFragmentManager.findFragmentById(R.id.content) as? MainHelpAndSupportFragment }
        val videos = fragment.adapter.get(fragment.adapter.size() - 1) as CardListRow

        fragment.onItemViewClickedListener.onItemClicked(null, videos.adapter.get(0), null, videos)

        val started = shadowOf(activity).nextStartedActivity
        assertEquals(PlayVideoActivity::class.java.name, started.component!!.className)
        val metaData = started.getParcelableExtra<MediaMetaData>("EXTRA_META_DATA")!!
        assertEquals("http://127.0.0.1:18080/files/remote.mp4", metaData.mediaSourcePath)

        // Turned, the player keeps its one video.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(metaData.mediaSourcePath), ShadowMediaPlayer.MediaInfo())
        val player = Robolectric.buildActivity(PlayVideoActivity::class.java, started).setup().recreate().get()
        assertEquals(1, player.supportFragmentManager.fragments.count { it is PlayVideoFragment })
    }

    @Test
    fun offlineItShowsTheLoadingMessageAndTheNetworkDialog() {
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(connectivity).setActiveNetworkInfo(null)

        val activity = Robolectric.buildActivity(MainHelpAndSupportActivity::class.java).setup().get()

        val dialog = await { ShadowAlertDialog.getLatestAlertDialog() as? AlertDialog }
        assertTrue(dialog.isShowing)
        assertEquals(activity.getString(R.string.network_offline), activity.findViewById<TextView>(R.id.network_status)!!.text.toString())
        assertNotNull(activity.supportFragmentManager.fragments.firstOrNull { it is LoadingInfoFragment || it is MainHelpAndSupportFragment })
    }

    companion object {
        private val BOOTSTRAP = """
            {"configs":{"help":{"email":"help@127.0.0.1","faqUrl":"http://127.0.0.1:18080/faq"}},
             "device":{"locked":false,"releaseCycle":5,"releaseCycleLabel":"Release"},
             "ui":{"supportContactNumber":"+34 600 000 000",
                   "helpVideos":[{"name":"Remote","url":"http://127.0.0.1:18080/files/remote.mp4","thumbnailUrl":""}]}}
        """.trimIndent()

        /** Runs the main looper until [block] gives a value: the back end answers on other threads. */
        fun <T> await(block: () -> T?): T {
            repeat(400) {
                shadowOf(Looper.getMainLooper()).idle()
                block()?.let { return it }
                Thread.sleep(50)
            }
            throw AssertionError("Nothing came in 20 s")
        }
    }
}
