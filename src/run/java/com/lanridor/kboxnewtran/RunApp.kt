/*
 * Runs the whole app under Robolectric against a local stub server, wrapped in a JUnit test
 * method. The server's address goes into the kbox.api property, which RetrofitClient reads on
 * every call, so all requests reach the stub. The launcher activity is run first, and MainActivity
 * is then built from the intent the launcher started. The method waits for the home list to fill,
 * prints the visible texts and writes a PNG of the window.
 */
package com.lanridor.kboxnewtran

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import kboxserver.KboxServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The start (README's run command, not a test): the stub server, then the launcher activity in Robolectric, followed to
 * MainActivity; once the home data is on screen it prints the texts shown and saves a screenshot.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
class RunApp {
    @Test
    fun run() {
        val server = KboxServer.start(0)
        System.setProperty("kbox.api", server.url())
        println("Stub server on ${server.url()}")
        val splash = Robolectric.buildActivity(SplashStartActivity::class.java).setup().get()
        // Runs the main-looper tasks due within the next second of the scheduler's clock, giving
        // the launcher's queued work the chance to start the next activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        val end = System.currentTimeMillis() + 20_000
        // Responses arrive on real io threads, but their main-thread callbacks run only when
        // idle() drains the looper. This loop therefore alternates short sleeps with idle() until
        // the home list has items, for at most 20 seconds of real time.
        while ((main.findViewById<RecyclerView>(R.id.rlist).adapter?.itemCount ?: 0) == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // After the list fills, about three more seconds of sleep and idle() let later main-thread
        // work finish before the texts are read.
        repeat(150) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        println("On screen:")
        printTexts(main.window.decorView)
        val root = main.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The relative path resolves against the working directory; the absolute form is kept so
        // the printed path can be found.
        val file = File("target/kbox-home.png").absoluteFile
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: $file")
        server.stop()
    }

    private fun printTexts(view: View) {
        // isShown is false when the view or any of its ancestors is not visible, so hidden texts
        // are not printed.
        if (view is TextView && view.isShown && view.text.isNotEmpty()) println("  " + view.text)
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
    }
}
