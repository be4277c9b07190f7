package com.lanridor.kboxnewtran

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.display.GlobalFlags
import app.display.PrefsUtils
import kboxserver.KboxServer
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import com.lanridor.kboxnewtran.activity.VidInfoActivity
import com.lanridor.kboxnewtran.activity.XexoPlayActivity
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Runs each test in a fresh app against its own stub server on 127.0.0.1, which kbox.api points the app at. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var server: KboxServer
    val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() {
        GlobalFlags.setEnabled(true)
        // Port 0 lets the system pick a free port, so tests never clash.
        server = KboxServer.start(0)
        // Set after the server starts, because its URL is known only then.
        System.setProperty("kbox.api", server.url())
    }

    @After
    fun stopServer() {
        server.stop()
        // Runs tasks still queued on the main looper, so they cannot leak into the next test.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * setup() drives the activity through create, start, resume and visible.
     */
    fun <T : Activity> start(type: Class<T>, intent: Intent? = null): T = Robolectric.buildActivity(type, intent).setup().get()

    /** Lets the app run (its clock with real time) until the condition holds: answers arrive on other threads. */
    fun waitUntil(what: String, condition: () -> Boolean) {
        // Gives up after 15 s, naming what was awaited.
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            // The real sleep lets other threads answer. Advancing the looper clock 10 ms runs
            // posts delayed by up to that much.
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        }
    }

    fun logIn(code: String = "u7", email: String = "ann@example.com") {
        // Writes the same keys LoginActivity stores on success, without the network round trip.
        PrefsUtils.putString("usercode", code, app)
        PrefsUtils.putString("emailcode", email, app)
    }

    lateinit var details: VidInfoActivity
    lateinit var playIntent: Intent

    /** Opens a video's details as a logged-in user and taps an episode; returns once it plays (or [ready] holds). */
    fun play(video: Int, episode: Int, ready: (XexoPlayActivity) -> Boolean = { it.player.isPlaying }): ActivityController<XexoPlayActivity> {
        logIn()
        details = start(VidInfoActivity::class.java, Intent().putExtra("videoid", video))
        val episodes = details.findViewById<RecyclerView>(R.id.playidlist)
        waitUntil("the episodes") { episodes.adapter != null }
        item(episodes, episode).performClick()
        // Takes the intent the episode tap fired, so the player gets the app's own extras.
        playIntent = started()
        // Returns the controller so callers can pause or destroy the player.
        val player = Robolectric.buildActivity(XexoPlayActivity::class.java, playIntent).setup()
        waitUntil("playing") { ready(player.get()) }
        return player
    }

    /** The next activity the app started. */
    fun started(): Intent = shadowOf(app).nextStartedActivity

    /** The view of an item, once the list shows it. */
    fun item(list: RecyclerView, position: Int): View {
        // Scrolling makes the list bind the item. A position off screen has no view holder.
        list.scrollToPosition(position)
        waitUntil("item $position") { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Binds every item in turn by scrolling to it, so long lists work.
     */
    fun names(list: RecyclerView): List<String> =
        (0 until list.adapter!!.itemCount).map { item(list, it).findViewById<TextView>(R.id.tv_name).text.toString() }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    /** A touch event at x on the view. */
    fun touch(view: View, action: Int, x: Float) =
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 100f, 0))

    /** The texts shown under a view. */
    fun texts(view: View): List<String> = when {
        // A hidden view contributes nothing, and neither do its children.
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The first view under root (root included) that passes the test. */
    fun find(view: View, test: (View) -> Boolean): View? = when {
        test(view) -> view
        // Depth first, children in order: the first match in layout order wins.
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), test) }
        else -> null
    }

    /** Clicks the view under root that shows the text. */
    fun click(root: View, text: String) {
        val found = checkNotNull(find(root) { it is TextView && it.text.toString() == text }) { "no \"$text\" in ${texts(root)}" }
        var clickable: View = found
        // Climbs to the nearest clickable ancestor. If none exists, the cast at the top of the
        // tree throws.
        while (!clickable.isClickable) clickable = clickable.parent as View
        clickable.performClick()
        // Runs what the click posted before the caller checks its effect.
        shadowOf(Looper.getMainLooper()).idle()
    }
}
