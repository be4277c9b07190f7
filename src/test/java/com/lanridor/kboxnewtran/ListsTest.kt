/*
 * Tests the favourites and history lists against the test server for a signed-in user. Favourites
 * are seeded as an ordered list of video ids. History is seeded as an insertion-ordered map from
 * video id to a pair of numbers. Both lists show the last entry first, as the reversed names show.
 * Manage mode, select-all and delete act on the server, and each test reads the server's list
 * afterwards.
 */
package com.lanridor.kboxnewtran

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanridor.kboxnewtran.activity.FavActivity
import com.lanridor.kboxnewtran.activity.HistoryActivity
import com.lanridor.kboxnewtran.activity.LoginActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ListsTest : AppTest() {

    @Test
    fun favouritesAreSelectedAllAndDeleted() {
        logIn()
        server.favorites["u7"] = mutableListOf(1, 2, 3)
        val favourites = start(FavActivity::class.java)
        assertEquals("My favourites", favourites.findViewById<TextView>(R.id.tv_title).text.toString())
        val list = favourites.findViewById<RecyclerView>(R.id.rcylist)
        waitUntil("the favourites") { list.adapter != null }
        // Seeded as ids 1, 2, 3, the list shows them in reverse: Kitchen Stars (3), Harbour Lights
        // (2), Moon River (1).
        assertEquals(listOf("Kitchen Stars", "Harbour Lights", "Moon River"), names(list))

        favourites.findViewById<View>(R.id.tv_manager).performClick()
        assertEquals(View.VISIBLE, favourites.findViewById<View>(R.id.ll_tool).visibility)
        assertEquals(View.VISIBLE, item(list, 0).findViewById<View>(R.id.rb_checkbox).visibility)
        favourites.findViewById<View>(R.id.ll_allcheck).performClick()
        // Scrolls the last row into view after select-all, so deletion covers rows bound later as
        // well.
        item(list, 2)
        favourites.findViewById<View>(R.id.ll_alldel).performClick()
        waitUntil("the deletion") { list.adapter!!.itemCount == 0 }
        // Deleting everything leaves an empty server list, and the manager label returns to
        // "Manage".
        assertEquals(emptyList<Int>(), server.favorites["u7"])
        assertEquals("Manage", favourites.findViewById<TextView>(R.id.tv_manager).text.toString())
    }

    @Test
    fun favouritesLoadTheirNextPageAndAskForALogin() {
        logIn()
        for (id in 100 until 130) server.videos[id] = server.videos[8]!!.deepCopy().apply { addProperty("id", id) }
        // 38 favourites: the first page shows 30, and autoLoadMore brings the remaining 8.
        server.favorites["u7"] = (1..8).plus(100 until 130).toMutableList()
        val favourites = start(FavActivity::class.java)
        val list = favourites.findViewById<RecyclerView>(R.id.rcylist)
        waitUntil("the first page") { list.adapter?.itemCount == 30 }
        favourites.findViewById<SmartRefreshLayout>(R.id.sm_rf_list).autoLoadMore()
        waitUntil("the second page") { list.adapter!!.itemCount == 38 }

        // After logIn(""), opening favourites starts LoginActivity instead of loading the list.
        logIn("")
        start(FavActivity::class.java)
        assertEquals(LoginActivity::class.java.name, started().component!!.className)
    }

    @Test
    fun aSelectionOutlivesScrollingAndHoldsEachVideoOnce() {
        logIn()
        for (id in 100 until 130) server.videos[id] = server.videos[8]!!.deepCopy().apply { addProperty("id", id) }
        // Shown last first, so row 0 is video 129 and row 1 is video 128.
        server.favorites["u7"] = (100 until 130).toMutableList()
        val favourites = start(FavActivity::class.java)
        val list = favourites.findViewById<RecyclerView>(R.id.rcylist)
        waitUntil("the favourites") { list.adapter?.itemCount == 30 }
        favourites.findViewById<View>(R.id.tv_manager).performClick()
        item(list, 0).performClick()
        item(list, 29)
        // The check on row 0 survives scrolling to row 29 and back.
        assertTrue(item(list, 0).findViewById<CheckBox>(R.id.rb_checkbox).isChecked)
        // Select-all after row 0 is already chosen must not add video 129 twice.
        favourites.findViewById<View>(R.id.ll_allcheck).performClick()
        item(list, 29)
        // Tapping row 1 unticks video 128. Deleting then removes the other 29, leaving only 128.
        item(list, 1).performClick()
        favourites.findViewById<View>(R.id.ll_alldel).performClick()
        waitUntil("the deletion") { list.adapter!!.itemCount == 1 }
        assertEquals(listOf(128), server.favorites["u7"])
    }

    @Test
    fun historyShowsTheEpisodeWatchedAndOpensTheVideo() {
        logIn()
        // The first value is a zero-based episode index, shown plus one. For example, video 3 with
        // 1 reads "Watched to episode 2", and video 1 with 0 reads "Watched to episode 1".
        server.history["u7"] = linkedMapOf(1 to longArrayOf(0, 5_000), 3 to longArrayOf(1, 1_000))
        val history = start(HistoryActivity::class.java)
        assertEquals("Watch history", history.findViewById<TextView>(R.id.tv_title).text.toString())
        // History offers no manage mode.
        assertEquals(View.GONE, history.findViewById<View>(R.id.tv_manager).visibility)
        val list = history.findViewById<RecyclerView>(R.id.rcylist)
        waitUntil("the history") { list.adapter!!.itemCount == 2 }
        assertEquals(listOf("Kitchen Stars", "Moon River"), names(list))
        assertEquals(listOf("Watched to episode 2", "Watched to episode 1"),
            (0..1).map { item(list, it).findViewById<TextView>(R.id.tv_tag).text.toString() })
        item(list, 0).performClick()
        // Row 0 is video 3, the last history entry, so its details open with videoid 3.
        assertEquals(3, started().getIntExtra("videoid", 0))
    }
}
