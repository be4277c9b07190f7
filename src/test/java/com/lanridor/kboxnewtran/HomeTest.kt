/*
 * Tests the main screen's home tab, library tab, search and the per-type "more" list against the
 * test server, checking the lists shown and the intents started by taps. Fixtures come from the
 * server's seeded videos, which a test enlarges or empties before the screen loads. The failure
 * test replaces the server with new instances. Each new server is started on port 0 and gets a new
 * URL, so the kbox.api system property has to point at it before Retry is tapped.
 */
package com.lanridor.kboxnewtran

import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonArray
import com.lanridor.kboxnewtran.activity.MoreItemActivity
import com.lanridor.kboxnewtran.activity.SoActivity
import com.lanridor.kboxnewtran.activity.VidInfoActivity
import com.lanridor.kboxnewtran.fragment.IndexFragment
import com.qmuiteam.qmui.widget.QMUIEmptyView
import com.to.aboomy.pager2banner.Banner
import kboxserver.KboxServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

class HomeTest : AppTest() {

    @Test
    fun homeShowsTheBannerAndSectionsAndOpensWhatIsTapped() {
        val main = start(MainActivity::class.java)
        val home = main.findViewById<RecyclerView>(R.id.rlist)
        // The home list gets its adapter only once the data has arrived, so a null adapter means
        // the data is still loading.
        waitUntil("home data") { home.adapter != null }
        // Row 0 is the banner. Its first child is the ViewPager2 holding three pages.
        val banner = item(home, 0) as Banner
        assertEquals(3, (banner.getChildAt(0) as ViewPager2).adapter!!.itemCount)
        // Row 2 is the "Hot" section, with its own horizontal list of videos.
        val hot = item(home, 2)
        assertEquals("Hot", hot.findViewById<TextView>(R.id.tv_title).text.toString())
        val videos = hot.findViewById<RecyclerView>(R.id.rcy_videos)
        assertEquals(listOf("Harbour Lights", "Blue Summit", "Quiz Night"), names(videos))
        assertEquals("Updated to ep. 8", item(videos, 1).findViewById<TextView>(R.id.tv_tag).text.toString())

        item(videos, 1).performClick()
        // The second Hot video, Blue Summit, opens the details with videoid 5.
        started().let { assertEquals(VidInfoActivity::class.java.name, it.component!!.className); assertEquals(5, it.getIntExtra("videoid", 0)) }
        hot.findViewById<View>(R.id.more_t).performClick()
        // "More" on the Hot section opens MoreItemActivity with typeint 2.
        started().let { assertEquals(MoreItemActivity::class.java.name, it.component!!.className); assertEquals(2, it.getIntExtra("typeint", 0)) }
        main.findViewById<View>(R.id.rl_search).performClick()
        assertEquals(SoActivity::class.java.name, started().component!!.className)
    }

    @Test
    fun aFailedLoadShowsTheEmptyViewWhoseRetryLoadsAgain() {
        // Stopping the server before the activity starts makes the first load fail.
        server.stop()
        val main = start(MainActivity::class.java)
        val empty = main.findViewById<QMUIEmptyView>(R.id.qemptyhome)
        waitUntil("the error") { texts(empty).contains("Failed to load") }
        // A server with no videos and an empty banner array. Its home data must still be treated
        // as a failure.
        server = KboxServer.start(0).apply { videos.clear(); data.add("banner", JsonArray()) }
        System.setProperty("kbox.api", server.url())
        click(empty, "Retry")
        // Waiting for the api/home request on the new server shows that this error comes from the
        // empty data, not from the stopped server.
        waitUntil("the error of an empty home") { server.requests.contains("api/home") && texts(empty).contains("Failed to load") }
        server.stop()
        server = KboxServer.start(0)
        System.setProperty("kbox.api", server.url())
        click(empty, "Retry")
        waitUntil("home data") { main.findViewById<RecyclerView>(R.id.rlist).adapter != null }
        // A successful retry hides the empty view.
        assertEquals(View.GONE, empty.visibility)
    }

    @Test
    fun theLibraryLoadsTheNextPageAtItsEnd() {
        // Adds 30 copies of video 8 with ids 100 to 129. The library then holds 38 videos: a first
        // page of 30 and a second page of 8.
        for (id in 100 until 130) {
            server.videos[id] = server.videos[8]!!.deepCopy().apply { addProperty("id", id); addProperty("name", "Extra $id") }
        }
        val main = start(MainActivity::class.java)
        main.findViewById<BottomNavigationView>(R.id.nav).selectedItemId = R.id.nav_index
        // The library fragment is created on demand, so the test waits until it exists and has a
        // view.
        waitUntil("library") { main.supportFragmentManager.fragments.any { it is IndexFragment && it.view != null } }
        val grid = main.supportFragmentManager.fragments.first { it is IndexFragment }.requireView().findViewById<RecyclerView>(R.id.rcylist)
        waitUntil("the first page") { grid.adapter!!.itemCount == 30 }
        assertEquals("Moon River", names(grid).first())
        // Scrolling to the last row of the first page triggers the next page load. The count grows
        // from 30 to 38, ending at "Extra 129".
        grid.scrollToPosition(29)
        waitUntil("the second page") { grid.adapter!!.itemCount == 38 }
        assertEquals("Extra 129", names(grid).last())
    }

    /**
     * Types the keyword and fires IME_ACTION_SEARCH, as the keyboard's search key would.
     */
    private fun search(keyword: String) = start(SoActivity::class.java).also {
        it.findViewById<EditText>(R.id.et_so).setText(keyword)
        it.findViewById<EditText>(R.id.et_so).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    @Test
    fun searchListsTheVideosNamedByTheKeyword() {
        // Surrounding spaces and lower case still find "Moon River".
        val results = search(" moon ").findViewById<RecyclerView>(R.id.rcylist)
        waitUntil("results") { results.adapter!!.itemCount > 0 }
        assertEquals(listOf("Moon River"), names(results))
    }

    @Test
    fun anEmptyKeywordSendsNothingAndANewOneReplacesASearchOnItsWay() {
        val search = search("  ")
        // After 300 ms, a blank keyword must not have sent any api/search request.
        Thread.sleep(300)
        assertFalse(server.requests.contains("api/search"))
        search.findViewById<EditText>(R.id.et_so).apply { setText("moon"); onEditorAction(EditorInfo.IME_ACTION_SEARCH) }
        // Sent right after "moon". Only the "night" results may show, so the earlier response must
        // not replace them.
        search.findViewById<EditText>(R.id.et_so).apply { setText("night"); onEditorAction(EditorInfo.IME_ACTION_SEARCH) }
        val results = search.findViewById<RecyclerView>(R.id.rcylist)
        waitUntil("results") { results.adapter!!.itemCount > 0 }
        assertEquals(listOf("Night Train", "Quiz Night"), names(results))
    }

    @Test
    fun moreListsTheSectionOfItsType() {
        // typeint 4 is the Movies section. Its title is set at once, while its list loads
        // asynchronously.
        val more = start(MoreItemActivity::class.java, Intent().putExtra("typeint", 4))
        assertEquals("Movies", more.findViewById<TextView>(R.id.tv_title).text.toString())
        val list = more.findViewById<RecyclerView>(R.id.rcylist)
        waitUntil("the movies") { list.adapter!!.itemCount == 2 }
        assertEquals(listOf("Harbour Lights", "Paper Boats"), names(list))
        // The first movie's tv_actor shows "Thriller".
        assertEquals("Thriller", item(list, 0).findViewById<TextView>(R.id.tv_actor).text.toString())
    }
}
