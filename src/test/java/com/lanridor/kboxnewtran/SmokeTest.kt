package com.lanridor.kboxnewtran

import androidx.recyclerview.widget.RecyclerView
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import android.os.Looper

class SmokeTest : AppTest() {
    @Test
    fun start() {
        val splash = Robolectric.buildActivity(SplashStartActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        val next = shadowOf(splash).nextStartedActivity
        println("NEXT " + next)
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        waitUntil("home") { (main.findViewById<RecyclerView>(R.id.rlist)?.adapter?.itemCount ?: 0) > 0 }
        println("HOME " + main.findViewById<RecyclerView>(R.id.rlist).adapter!!.itemCount)
    }
}
