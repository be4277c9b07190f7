/*
 * Robolectric tests of the danmaku layer in the player, against the stub server's danmaku for
 * video 1, episode 0, which begins with two entries. One test loads them, sends a danmaku in red,
 * checks both the screen and what the server stored, and switches the line settings. The other
 * adds malformed entries and checks that they are skipped.
 */
package com.lanridor.kboxnewtran

import android.graphics.Color
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.google.gson.JsonObject
import com.lanridor.kboxnewtran.activity.XexoPlayActivity
import master.flame.danmaku.ui.widget.DanmakuView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class DanmakuTest : AppTest() {

    private fun danmakuOn(): Pair<XexoPlayActivity, DanmakuView> {
        val player = play(1, 0).get()
        // Danmaku is off when playback starts, and this click turns it on; the view reports
        // prepared only after its data has loaded.
        player.findViewById<View>(R.id.rldanmu).performClick()
        val view = player.findViewById<DanmakuView>(R.id.mDanmakuView)
        waitUntil("the danmaku") { view.prepared }
        return player to view
    }

    @Test
    fun danmakuLoadsAndSendsInTheChosenColourOnTheChosenLines() {
        val (player, view) = danmakuOn()
        assertEquals(listOf("First!", "Great opening"), view.danmakus.map { it.text.toString() })
        assertTrue(view.started && view.visibility == View.VISIBLE)

        player.findViewById<View>(R.id.ibdmsettings).performClick()
        player.findViewById<View>(R.id.tv_hong).performClick()
        val input = player.findViewById<EditText>(R.id.et_dmsend)
        input.setText("Nice shot")
        input.onEditorAction(EditorInfo.IME_ACTION_SEND)
        val red = Color.parseColor("#d50817")
        // The sent danmaku shows on screen at once, before the server has stored it.
        assertEquals("Nice shot" to red, view.danmakus.last().let { it.text.toString() to it.textColor })
        waitUntil("the danmaku posted") { server.danmaku["1/0"]!!.size() == 3 }
        val posted = server.danmaku["1/0"]!![2].asJsonObject
        assertEquals("Nice shot", posted["m"].asString)
        // The stored C string carries the colour, type 1, size 20 and the test user code u7, in
        // that order.
        assertTrue(posted["C"].asString.contains(",$red,1,20,u7,"))

        player.findViewById<View>(R.id.ibdmsettings).performClick()
        player.findViewById<View>(R.id.tv_zb).performClick()
        // One line setting limits type 1 danmaku to 8 lines, and the other removes the limit,
        // which leaves maximumLines null.
        assertEquals(mapOf(1 to 8), view.danmakuContext.maximumLines)
        player.findViewById<View>(R.id.ibdmsettings).performClick()
        player.findViewById<View>(R.id.tv_qb).performClick()
        assertNull(view.danmakuContext.maximumLines)
    }

    @Test
    fun aMalformedDanmakuIsSkipped() {
        // One entry has a C without numbers and the other has no C at all; both must be skipped
        // while the two good entries still load.
        server.danmaku["1/0"]!!.add(JsonObject().apply { addProperty("C", "soon"); addProperty("m", "no time") })
        server.danmaku["1/0"]!!.add(JsonObject().apply { addProperty("m", "no C at all") })
        assertEquals(listOf("First!", "Great opening"), danmakuOn().second.danmakus.map { it.text.toString() })
    }
}
