/*
 * Tests the offline download flow from start to finish. Episodes chosen in the details screen's
 * download popup are handed to the ExoPlayer DownloadService, which the tests run by hand. Results
 * are then read back from the download index, the downloads list (DownItemActivity) and the local
 * player. Before each test, DownloadUtil's static objects and DownloadService's helper map are
 * cleared and the network is marked as validated. After any action that starts the service,
 * runService must be called, because Robolectric only records started services and does not run
 * them.
 */
package com.lanridor.kboxnewtran

import android.app.NotificationManager
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.kbox.download.util.DownloadUtil
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.database.ExoDatabaseProvider
import com.google.android.exoplayer2.offline.DefaultDownloadIndex
import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.offline.DownloadRequest
import com.google.android.exoplayer2.offline.DownloadService
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.google.gson.JsonObject
import com.lanridor.kboxnewtran.activity.DownItemActivity
import com.lanridor.kboxnewtran.activity.LocalPlayActivity
import com.lanridor.kboxnewtran.activity.VidInfoActivity
import com.lanridor.kboxnewtran.alladapter.LocalVidAdapter
import com.lanridor.kboxnewtran.exodownutils.DemoDownloadService
import com.lanridor.kboxnewtran.model.LocalPlaylistModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.io.File

class DownloadTest : AppTest() {
    /**
     * Created from the first started intent and reused for later ones, so every command reaches
     * one service instance. It stays null if no intent was ever started, which is why the teardown
     * uses a safe call.
     */
    private var service: ServiceController<DemoDownloadService>? = null

    /** A new process: the download singletons start over, and the device is online. */
    @Before
    fun newProcess() {
        // Sets every static, non-primitive, non-String field of DownloadUtil to null. Without
        // this, the manager and database from an earlier test would live on in the same JVM.
        // String and primitive fields keep their values.
        DownloadUtil::class.java.declaredFields.filter { java.lang.reflect.Modifier.isStatic(it.modifiers) && !it.type.isPrimitive }
            .filter { it.type != String::class.java }.forEach { it.isAccessible = true; it.set(null, null) }
        // DownloadService keeps a static map of helpers per service class. Clearing it stops a new
        // service from picking up the helper and manager left behind by the previous test.
        DownloadService::class.java.getDeclaredField("downloadManagerHelpers").apply { isAccessible = true }.let { (it.get(null) as MutableMap<*, *>).clear() }
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        // ExoPlayer's network requirement looks for NET_CAPABILITY_VALIDATED, so this capability
        // alone makes the device count as online. Tests that want a queued download overwrite it
        // with an empty set.
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
    }

    @After
    fun stopService() {
        service?.destroy()
    }

    /** Runs the download service on what the app asked of it. */
    private fun runService() {
        while (true) {
            // Drains the started-service intents one by one and returns once none are left.
            val intent = shadowOf(app).nextStartedService ?: return
            // The first intent builds and creates the service. Each later intent is passed with
            // withIntent to the same instance, and startCommand(0, 1) runs onStartCommand with
            // flags 0 and start id 1.
            service = (service ?: Robolectric.buildService(DemoDownloadService::class.java, intent).create()).withIntent(intent).startCommand(0, 1)
        }
    }

    private fun downloads(): List<Download> =
        DownloadUtil.getDownloadManager(app).downloadIndex.getDownloads().use { c -> generateSequence { if (c.moveToNext()) c.download else null }.toList() }

    /** Chooses episodes in the details' download popup and runs the downloads. */
    private fun download(video: Int, vararg episodes: Int, reopen: Boolean = false) {
        choose(video, *episodes, reopen = reopen)
        // Both conditions matter. The count rules out extra or missing requests, and the states
        // rule out downloads that are still running.
        waitUntil("the downloads") { downloads().size == episodes.size && downloads().all { it.state == Download.STATE_COMPLETED } }
    }

    /** With reopen, the popup is first closed with nothing chosen and opened again on the same details. */
    private fun choose(video: Int, vararg episodes: Int, reopen: Boolean = false) {
        val info = start(VidInfoActivity::class.java, Intent().putExtra("videoid", video))
        waitUntil("the details") { info.findViewById<View>(R.id.ll_main).visibility == View.VISIBLE }
        if (reopen) {
            // Opens the popup and presses download with nothing chosen. This checks that an empty
            // choice closes it and that it can be opened again.
            info.findViewById<View>(R.id.lldownload).performClick()
            shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.bt_download).performClick()
        }
        info.findViewById<View>(R.id.lldownload).performClick()
        val window = shadowOf(app).latestPopupWindow
        assertTrue(window.isShowing)
        val popup = window.contentView
        val list = popup.findViewById<RecyclerView>(R.id.downloadlist)
        // Episodes are adapter positions in the popup's list, so 0 is the first row.
        episodes.forEach { item(list, it).performClick() }
        popup.findViewById<View>(R.id.bt_download).performClick()
        // The popup's download button only starts the service, so the download does not run until
        // the service is driven here.
        runService()
    }

    @Test
    fun chosenEpisodesAreDownloadedWithANotification() {
        download(1, 0, 2, reopen = true)
        // Request ids join the video name and the episode number. For example, positions 0 and 2
        // of video 1 give "Moon River1" and "Moon River3". The empty first pass from reopen adds
        // nothing.
        assertEquals(setOf("Moon River1", "Moon River3"), downloads().map { it.request.id }.toSet())
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        waitUntil("the notifications") {
            // Completion notifications carry their title and body in the standard extras. Each
            // finished episode must produce one titled "Download completed".
            notifications.allNotifications.filter { it.extras.getString("android.title") == "Download completed" }
                .map { it.extras.getString("android.bigText") }.toSet() == setOf("Moon River1", "Moon River3")
        }
    }

    @Test
    fun theDownloadsListPlaysSelectsAllAndDeletes() {
        download(3, 0, 1)
        val list = start(DownItemActivity::class.java)
        val rows = list.findViewById<RecyclerView>(R.id.rcylist)
        assertEquals(listOf("Kitchen Stars1", "Kitchen Stars2"), (0..1).map { item(rows, it).findViewById<TextView>(R.id.tv_num).text.toString() })
        assertEquals(View.GONE, item(rows, 0).findViewById<View>(R.id.qpbar).visibility)
        // Tapping row 1 starts playback with the whole list and position 1, not just the tapped
        // episode.
        item(rows, 1).performClick()
        val playlist = started().getSerializableExtra("localvidid") as LocalPlaylistModel
        assertEquals(1 to listOf("Kitchen Stars1", "Kitchen Stars2"), playlist.vpos to playlist.alist.map { it.vname })

        list.findViewById<View>(R.id.tv_manager).performClick()
        // In manage mode, select-all fills the adapter's selectedIds with the request ids of both
        // rows.
        list.findViewById<View>(R.id.ll_allcheck).performClick()
        assertEquals(setOf("Kitchen Stars1", "Kitchen Stars2"), (rows.adapter as LocalVidAdapter).selectedIds.toSet())
        list.findViewById<View>(R.id.ll_alldel).performClick()
        // Deleting goes through the download service, so the service must run before the index
        // empties.
        runService()
        waitUntil("the deletion") { downloads().isEmpty() && rows.adapter!!.itemCount == 0 }
        // Once the list is empty, the manage toolbar is hidden again.
        assertEquals(View.GONE, list.findViewById<View>(R.id.ll_tool).visibility)
    }

    @Test
    fun aDownloadWaitingForTheNetworkShowsItsProgress() {
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        // An empty capability set means no validated network, so the new download stays queued
        // instead of running.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance())
        choose(7, 0)
        waitUntil("the download queued") { downloads().map { it.state } == listOf(Download.STATE_QUEUED) }
        // Built with a controller rather than start so the test can pause, stop and destroy this
        // activity itself.
        val list = Robolectric.buildActivity(DownItemActivity::class.java).setup()
        val rows = list.get().findViewById<RecyclerView>(R.id.rcylist)
        // A queued download shows its progress bar, while a completed one (see the test above)
        // hides it.
        assertEquals(View.VISIBLE, item(rows, 0).findViewById<View>(R.id.qpbar).visibility)

        val shown = list.get().getAdapter()
        // The list is torn down before a second download changes the index.
        list.pause().stop().destroy()
        choose(3, 0)
        waitUntil("the second download queued") { downloads().size == 2 }
        shadowOf(Looper.getMainLooper()).idle()
        // After idling the main looper, the destroyed activity still holds the same adapter
        // object. A download change after destroy must not rebuild its list.
        assertSame(shown, list.get().getAdapter())
    }

    @Test
    fun longListsKeepEachRowsStateWhenScrolled() {
        // Adds episodes 2 to 60 to video 3, enough rows that scrolling recycles views in the
        // popup.
        for (num in 2..60) server.videos[3]!!.getAsJsonArray("episodes").add(JsonObject().apply { addProperty("num", "$num"); addProperty("play", "media/clip.mp4"); addProperty("download", "download/3/$num/playlist.m3u8") })
        val info = start(VidInfoActivity::class.java, Intent().putExtra("videoid", 3))
        waitUntil("the details") { info.findViewById<View>(R.id.ll_main).visibility == View.VISIBLE }
        info.findViewById<View>(R.id.lldownload).performClick()
        val episodes = shadowOf(app).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.downloadlist)
        item(episodes, 0).performClick()
        // Scrolling to row 59 forces the first rows to be recycled and bound again.
        item(episodes, 59)
        // After rebinding, the chosen row 0 carries tag "2" and the unchosen rows carry "1", so
        // the choice survived the scroll.
        assertEquals(listOf("2", "1", "1"), (0..2).map { item(episodes, it).tag })

        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        // Offline, so the queued entries written below stay queued when the list reads them.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance())
        ExoDatabaseProvider(app).use { database ->
            for (i in 0 until 30) {
                val request = DownloadRequest.Builder("Clip$i", Uri.parse(server.url() + "download/3/$i/playlist.m3u8")).build()
                // Writes 30 downloads straight into the index. Even indices are completed and odd
                // ones queued, each with start and update times equal to i and an unset content
                // length.
                DefaultDownloadIndex(database).putDownload(Download(request, if (i % 2 == 0) Download.STATE_COMPLETED else Download.STATE_QUEUED, i.toLong(), i.toLong(), C.LENGTH_UNSET.toLong(), 0, 0))
            }
        }
        val list = start(DownItemActivity::class.java)
        val rows = list.findViewById<RecyclerView>(R.id.rcylist)
        list.findViewById<View>(R.id.tv_manager).performClick()
        item(rows, 0).performClick()
        item(rows, 29)
        // Row 0 was ticked before scrolling to row 29 and back, and its rb_fav still carries tag
        // "t".
        assertEquals("t", item(rows, 0).findViewById<View>(R.id.rb_fav).tag)
        // Progress bars follow the alternating states: completed rows hide theirs, and queued rows
        // show them.
        assertEquals(listOf(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE), (0..3).map { item(rows, it).findViewById<View>(R.id.qpbar).visibility })
    }

    @Test
    fun downloadsPlayOfflineOneAfterTheOther() {
        // Gives the second episode of video 5 a different stream from the first.
        server.videos[5]!!.getAsJsonArray("episodes")[1].asJsonObject.addProperty("download", "download/5/2/long.m3u8")
        download(5, 0, 1)
        // With the server stopped, playback can only use the downloaded data.
        server.stop()
        val list = start(DownItemActivity::class.java)
        item(list.findViewById(R.id.rcylist), 0).performClick()
        // The intent the downloads list started is passed unchanged to LocalPlayActivity.
        val local = start(LocalPlayActivity::class.java, started())
        val name = local.findViewById<TextView>(R.id.name)
        assertEquals("Blue Summit1", name.text.toString())
        waitUntil("playing") { local.player!!.isPlaying }
        // When the first episode ends, the second one loads and plays by itself.
        waitUntil("the next one after the end") { name.text.toString() == "Blue Summit2" && local.player!!.isPlaying }
        local.findViewById<View>(R.id.exo_next_cp).performClick()
        // At the last episode, the next button only shows a toast.
        assertEquals("No next episode", toast())

        local.findViewById<View>(R.id.exo_rotate).performClick()
        val screen = local.findViewById<PlayerView>(R.id.eplayer)
        touch(screen, MotionEvent.ACTION_DOWN, 100f)
        touch(screen, MotionEvent.ACTION_MOVE, 300f)
        // A swipe from x=100 to x=300 shows the seek target over a total length of 00:06.
        assertTrue(local.findViewById<TextView>(R.id.tv_tdtime).text.endsWith("/00:06"))
        touch(screen, MotionEvent.ACTION_UP, 300f)
        local.findViewById<View>(R.id.tv_sp_e).performClick()
        // tv_sp_e selects a speed of 2.00X, and the label and the player's speed must agree.
        assertEquals("2.00X" to 2f, local.findViewById<TextView>(R.id.tv_speed).text.toString() to local.player!!.playbackParameters.speed)
        local.findViewById<View>(R.id.tv_spro_a).performClick()
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_FILL, local.findViewById<PlayerView>(R.id.eplayer).resizeMode)
        local.findViewById<View>(R.id.ib_lock).performClick()
        // The lock hides the bottom bar along with the other controls.
        assertEquals(View.GONE, local.findViewById<View>(R.id.rl_bottombar).visibility)
    }

    @Test
    fun aVideoFilePlaysFromAViewIntent() {
        val file = File(app.filesDir, "clip.mp4")
        // Copies the bundled clip into filesDir so it can be opened through a file Uri, as a view
        // intent from another app would be.
        javaClass.getResourceAsStream("/media/clip.mp4")!!.use { input -> file.outputStream().use { input.copyTo(it) } }
        val local = start(LocalPlayActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.fromFile(file)))
        // A single file has no playlist, so the next button is hidden.
        assertEquals(View.GONE, local.findViewById<View>(R.id.exo_next_cp).visibility)
        waitUntil("playing") { local.player!!.isPlaying }
        // Sets up and destroys a second LocalPlayActivity with no data while the first one still
        // plays. The test fails if that lifecycle throws.
        Robolectric.buildActivity(LocalPlayActivity::class.java).setup().pause().stop().destroy()
    }
}
