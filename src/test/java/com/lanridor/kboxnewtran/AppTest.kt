package com.lanridor.kboxnewtran

import android.os.Looper
import kboxserver.KboxServer
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Runs each test against its own stub server on 127.0.0.1, which kbox.api points the app at. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var server: KboxServer

    @Before
    fun startServer() {
        server = KboxServer.start(0)
        System.setProperty("kbox.api", server.url())
    }

    @After
    fun stopServer() {
        server.stop()
    }

    /** Lets the main looper run until the condition holds (network answers arrive on other threads). */
    fun waitUntil(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
