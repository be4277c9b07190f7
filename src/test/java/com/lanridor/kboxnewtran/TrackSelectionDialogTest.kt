/*
 * Builds a real player on a clip from the test server, waits for its track selector to map the
 * tracks, and fills a TrackSelectionDialog by hand with one page per renderer before showing it
 * over SoActivity. It checks the tab titles and the OK label, then checks that Cancel dismisses
 * the dialog through its listener.
 */
package com.lanridor.kboxnewtran

import android.content.DialogInterface
import android.view.View
import android.widget.Button
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.material.tabs.TabLayout
import com.lanridor.kboxnewtran.activity.SoActivity
import com.lanridor.kboxnewtran.exodownutils.TrackSelectionDialog
import org.junit.Assert.assertEquals
import org.junit.Test

class TrackSelectionDialogTest : AppTest() {

    @Test
    fun theDialogShowsATabPerTrackTypeAndItsButtons() {
        val trackSelector = DefaultTrackSelector(app)
        val player = SimpleExoPlayer.Builder(app).setTrackSelector(trackSelector).build()
        player.setMediaItem(MediaItem.fromUri(server.url() + "media/clip.mp4"))
        player.prepare()
        // Mapped track info stays null until preparation has read the clip, and each page needs it
        // to list tracks.
        waitUntil("the tracks") { trackSelector.currentMappedTrackInfo != null }
        val dialog = TrackSelectionDialog()
        dialog.titleResId = R.string.app_name
        // Renderer 0 gets the video title and renderer 1 the audio one; titles are added in the
        // same order as the pages, which the tab assertion relies on.
        for ((renderer, type) in listOf(0 to C.TRACK_TYPE_VIDEO, 1 to C.TRACK_TYPE_AUDIO)) {
            dialog.fragments.put(renderer, TrackSelectionDialog.TrackSelectionViewFragment().apply {
                mappedTrackInfo = trackSelector.currentMappedTrackInfo
                rendererIndex = renderer
                overrides = emptyList()
            })
            dialog.tabTitles.add(type)
        }
        var dismissed = false
        dialog.onDismissListener = DialogInterface.OnDismissListener { dismissed = true }
        dialog.show(start(SoActivity::class.java).supportFragmentManager, null)
        // The dialog builds its view asynchronously after show, so the view is read only once it
        // exists.
        waitUntil("the dialog") { dialog.view != null }

        val tabs = dialog.requireView().findViewById<TabLayout>(R.id.track_selection_dialog_tab_layout)
        assertEquals(View.VISIBLE, tabs.visibility)
        assertEquals(listOf("Video", "Audio"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        // Upper-casing lets the check pass whatever case the button style or the string uses.
        assertEquals("OK", dialog.requireView().findViewById<Button>(R.id.track_selection_dialog_ok_button).text.toString().uppercase())
        dialog.requireView().findViewById<Button>(R.id.track_selection_dialog_cancel_button).performClick()
        waitUntil("dismissed") { dismissed }
        player.release()
    }
}
