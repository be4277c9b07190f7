/*
 * Tests the online player XexoPlayActivity, opened through play and driven by taps on its controls
 * and by synthetic touches. The two extension helpers shorten tapping a view and reading its text
 * by id. The first test follows playback through to closing the player and then hands the player's
 * result back to the details screen. For that reason the back presses, the lifecycle teardown and
 * the result delivery must happen in that order.
 */
package com.lanridor.kboxnewtran

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.google.gson.JsonObject
import com.lanridor.kboxnewtran.activity.XexoPlayActivity
import com.lanridor.kboxnewtran.model.OneHistoryBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class PlayerTest : AppTest() {
    fun XexoPlayActivity.click(id: Int) = findViewById<View>(id).performClick()

    fun XexoPlayActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun thePlayerPlaysOnAndReturnsWhereTheUserLeft() {
        val controller = play(1, 0)
        val player = controller.get()
        // play(1, 0) opens Moon River on its first episode, labelled "Moon River-1".
        assertEquals("Moon River-1", player.text(R.id.name))
        player.click(R.id.exo_next_cp)
        waitUntil("episode 2") { player.text(R.id.name) == "Moon River-2" && player.player.isPlaying }
        // When episode 2 ends, episode 3 starts by itself. No toast may appear along the way.
        waitUntil("episode 3 after the end of 2") { player.text(R.id.name) == "Moon River-3" }
        assertNull(toast())

        player.click(R.id.exo_rotate)
        // Rotating asks for sensor landscape, which the first back press below undoes.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, player.requestedOrientation)
        // tv_sp_d selects 1.50X, and the label and the player's speed must agree.
        player.click(R.id.tv_sp_d)
        assertEquals("1.50X", player.text(R.id.tv_speed))
        assertEquals(1.5f, player.player.playbackParameters.speed)
        player.click(R.id.tv_spro_c)
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH, player.findViewById<PlayerView>(R.id.player).resizeMode)
        // The lock hides the top bar, and a second tap shows it again.
        player.click(R.id.ib_lock)
        assertEquals(View.GONE, player.findViewById<View>(R.id.rl_topbar).visibility)
        player.click(R.id.ib_lock)
        assertEquals(View.VISIBLE, player.findViewById<View>(R.id.rl_topbar).visibility)

        // The first back press only leaves landscape. The second one finishes the player.
        player.onBackPressed()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.requestedOrientation)
        player.onBackPressed()
        controller.pause().stop().destroy()
        // Read after teardown so the result and the history save of the closing player are in
        // place.
        val result = shadowOf(player).resultIntent
        assertEquals(213, shadowOf(player).resultCode)
        // "2" is the zero-based position of episode 3, the one playing when the player closed. The
        // server stores the same 2 as the first value of video 1's history.
        assertEquals("2", (result.getSerializableExtra("newpos") as OneHistoryBean).info.pos)
        waitUntil("the history saved") { server.history["u7"]?.get(1)?.get(0) == 2L }

        // Delivers the player's result to details, as if the user had returned there. Details then
        // marks the episode at index 2.
        shadowOf(details).receiveResult(playIntent, 213, result)
        val episodes = details.findViewById<RecyclerView>(R.id.playidlist)
        waitUntil("episode 3 marked") { (item(episodes, 2) as TextView).currentTextColor == ContextCompat.getColor(app, R.color.colorPrimaryDark) }
    }

    @Test
    fun subtitlesComeWithTheEpisodesThatHaveThem() {
        val player = play(1, 0).get()
        val subtitles = player.player.currentMediaItem!!.playbackProperties!!.subtitles
        // Episode 1 carries English and Chinese subtitle tracks in its media item.
        assertEquals(listOf("en", "zh"), subtitles.map { it.language })
        // The HLS playlist was requested with a user agent starting with "kbox/".
        assertTrue(server.agents["media/hls/playlist.m3u8"]!!.startsWith("kbox/"))
        assertTrue(subtitles[1].uri.toString().endsWith("/media/hls/zh.ass"))
        player.click(R.id.exo_rotate)
        player.click(R.id.tv_cc)
        assertEquals(listOf("en", "zh"), listOf(player.text(R.id.tv_cc_en), player.text(R.id.tv_cc_zh)))
        // Choosing zh in the subtitle panel sets it as the track selector's only preferred text
        // language.
        player.click(R.id.tv_cc_zh)
        assertEquals(listOf("zh"), (player.player.trackSelector as DefaultTrackSelector).parameters.preferredTextLanguages)

        player.click(R.id.exo_next_cp)
        player.click(R.id.exo_next_cp)
        assertEquals("Moon River-3", player.text(R.id.name))
        // Episode 3 has no subtitles, so its media item has none and the subtitle button is
        // hidden.
        assertTrue(player.player.currentMediaItem!!.playbackProperties!!.subtitles.isEmpty())
        assertEquals(View.GONE, player.findViewById<View>(R.id.tv_cc).visibility)
    }

    @Test
    fun aVmvmLinkOffersItsQualitiesAndTheNextEpisodeNone() {
        // Gives video 2 a second, plain mp4 episode so the next button has somewhere to go.
        server.videos[2]!!.getAsJsonArray("episodes").add(JsonObject().apply { addProperty("num", "2"); addProperty("play", "media/clip.mp4"); addProperty("download", "download/2/2/playlist.m3u8") })
        val player = play(2, 0).get()
        player.click(R.id.exo_rotate)
        assertEquals(View.VISIBLE, player.findViewById<View>(R.id.tv_quality).visibility)
        val offered = listOf(R.id.tv_quality_a, R.id.tv_quality_b, R.id.tv_quality_c, R.id.tv_quality_d, R.id.tv_quality_e)
            .map { player.findViewById<View>(it).visibility == View.VISIBLE }
        // The vmvm link offers three qualities, so only the first three choices are shown.
        assertEquals(listOf(true, true, true, false, false), offered)
        player.click(R.id.tv_quality_c)
        assertEquals("540P", player.text(R.id.tv_quality))
        // Choosing 540P rebuilds the media item with pp=540p in the link.
        assertTrue(player.player.currentMediaItem!!.playbackProperties!!.uri.toString().endsWith("vmvm/?vid=2&pp=540p&type=.mp4&q=a-b-c"))
        waitUntil("the new quality playing") { player.player.isPlaying }
        player.click(R.id.exo_next_cp)
        player.click(R.id.exo_rotate)
        // Two more rotations return to landscape, where the quality control is shown or hidden for
        // the new episode.
        player.click(R.id.exo_rotate)
        assertEquals(View.GONE, player.findViewById<View>(R.id.tv_quality).visibility)
    }

    @Test
    fun aBrokenEpisodeStaysOnItsError() {
        server.videos[3]!!.getAsJsonArray("episodes")[0].asJsonObject.addProperty("play", "media/none.mp4")
        // The first episode points at a missing file. play waits until the player reports an
        // error.
        val player = play(3, 0) { it.player.playerError != null }.get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // A second later the player is still on the broken episode; it does not skip ahead.
        assertEquals("Kitchen Stars-1", player.text(R.id.name))
    }

    @Test
    fun aLongPressPlaysFastAndASwipeShowsWhereItSeeks() {
        val player = play(1, 2).get()
        player.click(R.id.exo_rotate)
        val view = player.findViewById<PlayerView>(R.id.player)
        // Binds the shared touch helper to this player's view, so each call only gives the action
        // and x.
        fun touch(action: Int, x: Float) = touch(view, action, x)
        touch(MotionEvent.ACTION_DOWN, 100f)
        // Holding the finger down for a second counts as a long press. It plays at 3x and shows
        // tv_fivejump until release.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(View.VISIBLE, player.findViewById<View>(R.id.tv_fivejump).visibility)
        assertEquals(3f, player.player.playbackParameters.speed)
        touch(MotionEvent.ACTION_UP, 100f)
        assertEquals(View.GONE, player.findViewById<View>(R.id.tv_fivejump).visibility)
        assertEquals(1f, player.player.playbackParameters.speed)

        touch(MotionEvent.ACTION_DOWN, 100f)
        // Moving from x=100 to x=300 shows the seek label, whose total is 00:03 for this episode.
        // The label hides again when the finger lifts.
        touch(MotionEvent.ACTION_MOVE, 300f)
        assertEquals(View.VISIBLE, player.findViewById<View>(R.id.rl_touchtime).visibility)
        assertTrue(player.text(R.id.tv_tdtime).endsWith("/00:03"))
        touch(MotionEvent.ACTION_UP, 300f)
        assertEquals(View.GONE, player.findViewById<View>(R.id.rl_touchtime).visibility)
    }
}
