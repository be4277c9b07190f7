/*
 * Robolectric tests drive the video details screen against the test server. Each test opens
 * VidInfoActivity with a "videoid" extra, taps its controls, and then checks both the views and
 * what the server recorded. The server's maps, keyed by "u7", are seeded before the screen opens,
 * because the screen reads them while it loads. Tests that need a signed-in user call logIn before
 * anything else.
 */
package com.lanridor.kboxnewtran

import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.lanridor.kboxnewtran.activity.LoginActivity
import com.lanridor.kboxnewtran.activity.VidInfoActivity
import com.qmuiteam.qmui.widget.QMUIEmptyView
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class DetailsTest : AppTest() {

    /**
     * Starts the details for one id and blocks until ll_main is visible. Callers can then read the
     * loaded views without racing the request.
     */
    private fun details(video: Int): VidInfoActivity {
        val info = start(VidInfoActivity::class.java, Intent().putExtra("videoid", video))
        waitUntil("the details") { info.findViewById<View>(R.id.ll_main).visibility == View.VISIBLE }
        return info
    }

    @Test
    fun detailsShowTheVideoAndTakeAFavouriteFeedbackAndAShare() {
        logIn()
        // The first value, 1, is read below as the episode at index 1 (the second one), which
        // turns the watched colour.
        server.history["u7"] = linkedMapOf(1 to longArrayOf(1, 70_000))
        val info = details(1)
        assertEquals("Moon River", info.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("Completed", info.findViewById<TextView>(R.id.tv_play_state).text.toString())
        val description = info.findViewById<TextView>(R.id.tv_des)
        // The text starts cut short. The bracketed actor list comes first, and the text ends in an
        // "…Expand" link.
        assertTrue(description.text.startsWith("[Lin Chen, Ada Park]A lighthouse keeper") && description.text.endsWith("…Expand"))
        (description.text as Spanned).getSpans(0, description.length(), ClickableSpan::class.java)[0].onClick(description)
        assertTrue(description.text.endsWith("goes out to look for it."))
        // The blurred poster is set asynchronously, so the test waits for a drawable rather than
        // checking it at once.
        waitUntil("the blurred poster") { info.findViewById<ImageView>(R.id.iv_bg).drawable != null }

        val episodes = info.findViewById<RecyclerView>(R.id.playidlist)
        assertEquals(listOf("1", "2", "3"), (0..2).map { (item(episodes, it) as TextView).text.toString() })
        // The colour is resolved from the app's resources, so the check follows any change to
        // colorPrimaryDark. Only index 1 should take it, and index 0 must stay unmarked.
        val watched = ContextCompat.getColor(app, R.color.colorPrimaryDark)
        waitUntil("the episode watched") { (item(episodes, 1) as TextView).currentTextColor == watched }
        assertFalse((item(episodes, 0) as TextView).currentTextColor == watched)

        info.findViewById<View>(R.id.ll_fav).performClick()
        // The toast confirms the round trip, and the server list for "u7" then holds only video 1.
        waitUntil("the favourite") { toast() == "Added to favourites" }
        assertEquals(listOf(1), server.favorites["u7"])

        info.findViewById<View>(R.id.ll_pinlun).performClick()
        val dialog = ShadowDialog.getLatestDialog().window!!.decorView
        // The dialog is QMUI's edit dialog, so its input is found by QMUI's own id inside the
        // dialog's decor view.
        dialog.findViewById<EditText>(com.qmuiteam.qmui.R.id.qmui_dialog_edit_input).setText("No sound in episode 2")
        click(dialog, "OK")
        waitUntil("the feedback") { server.feedback.isNotEmpty() }
        // Each feedback entry is stored as an array of strings. Here it is "1", "1" and the typed
        // text.
        assertArrayEquals(arrayOf("1", "1", "No sound in episode 2"), server.feedback[0])

        info.findViewById<View>(R.id.ll_share).performClick()
        // Sharing goes out wrapped in a chooser. The ACTION_SEND intent sits in the started
        // intent's EXTRA_INTENT, and its text ends with the app's package id.
        val share = started().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("id=com.lanridor.kboxnewtran"))
    }

    @Test
    fun aFailedLoadWaitsForRetryAndAMidLengthDescriptionExpands() {
        // Video 99 does not exist on the server yet, so this load fails.
        val info = start(VidInfoActivity::class.java, Intent().putExtra("videoid", 99))
        val empty = info.findViewById<QMUIEmptyView>(R.id.qempty)
        waitUntil("the error") { texts(empty).contains("Failed to load") }
        // The 300 ms sleep checks that a failure does not trigger an automatic second request.
        // Only one api/video request may be counted.
        Thread.sleep(300)
        assertEquals(1, server.requests.count { it == "api/video" })
        // Video 99 is added as a deep copy of video 2, so video 2's own JSON stays untouched. The
        // copy gets a 130-character description, which is still long enough to be cut and end in
        // "…Expand".
        server.videos[99] = server.videos[2]!!.deepCopy().apply { addProperty("des", "d".repeat(130)) }
        click(empty, "Retry")
        waitUntil("the details") { info.findViewById<View>(R.id.ll_main).visibility == View.VISIBLE }
        assertTrue(info.findViewById<TextView>(R.id.tv_des).text.endsWith("…Expand"))
    }

    @Test
    fun aFavouriteAsksForALoginFirst() {
        // No logIn here, so the favourite tap has to stop at the login screen.
        val info = details(2)
        info.findViewById<View>(R.id.ll_fav).performClick()
        assertEquals(LoginActivity::class.java.name, started().component!!.className)
        // The tap sends no request at all, not even a rejected one.
        assertFalse(server.requests.contains("api/favorites/add"))
    }
}
