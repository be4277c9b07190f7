/*
 * Drives start-up under Robolectric with the main looper stepped by hand, so the splash delay can
 * be timed. The splash's intent starts the main screen, whose bottom bar and pager must follow
 * each other. The version check then either brings an update dialog whose OK opens the store
 * listing or, with the served version set to 1, nothing.
 */
package com.lanridor.kboxnewtran

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.lanridor.kboxnewtran.fragment.AccountFragment
import com.lanridor.kboxnewtran.fragment.IndexFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

class StartTest : AppTest() {

    @Test
    fun splashOpensMainWhoseTabsFollowTheBottomBar() {
        val splash = start(SplashStartActivity::class.java)
        // Nothing has started after 900 ms, but the splash is finishing 200 ms later, so the
        // hand-off falls between 900 and 1100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900))
        assertNull(shadowOf(app).peekNextStartedActivity())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertTrue(splash.isFinishing)

        // The intent the splash started is checked and then reused to open the main screen.
        val main = start(MainActivity::class.java, started().also { assertEquals(MainActivity::class.java.name, it.component!!.className) })
        val pager = main.findViewById<ViewPager2>(R.id.viewpager)
        val nav = main.findViewById<BottomNavigationView>(R.id.nav)
        nav.selectedItemId = R.id.nav_account
        // Fragments resume asynchronously, so each direction waits for its page before checking
        // the other control.
        waitUntil("account tab") { main.supportFragmentManager.fragments.any { it is AccountFragment && it.isResumed } }
        assertEquals(2, pager.currentItem)
        pager.currentItem = 1
        waitUntil("library tab") { main.supportFragmentManager.fragments.any { it is IndexFragment && it.isResumed } }
        assertTrue(nav.menu.getItem(1).isChecked)
    }

    @Test
    fun aNewerVersionOffersItsDownloadLink() {
        val main = start(MainActivity::class.java)
        waitUntil("update dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog().window!!.decorView
        assertTrue(texts(dialog).joinToString().contains("K-Box 1.1\u200b, Faster start and a new library tab."))
        click(dialog, "OK")
        val view = started()
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("https://play.google.com/store/apps/details?id=com.lanridor.kboxnewtran", view.dataString)
        assertEquals(View.GONE, main.findViewById<View>(R.id.pbso).visibility)
    }

    @Test
    fun theSameVersionAsksNothing() {
        server.data.getAsJsonObject("version").addProperty("v", 1)
        val main = start(MainActivity::class.java)
        // The progress view hides once the answer has been handled, so waiting for it keeps the
        // empty-dialog check from passing too early.
        waitUntil("version answer") { main.findViewById<View>(R.id.pbso).visibility == View.GONE }
        assertNull(ShadowDialog.getLatestDialog())
    }
}
