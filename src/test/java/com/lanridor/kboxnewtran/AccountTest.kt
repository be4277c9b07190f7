/*
 * Robolectric tests of the account tab and the login screen against the stub server. Helpers open
 * the tab inside MainActivity, click rows by their text and read the screen or link each row
 * starts. The login tests fill in LoginActivity's fields, then check what was saved in the
 * preferences and what the server recorded. Each test starts from the fresh app and server that
 * AppTest sets up, so logIn must be called before anything that needs a user.
 */
package com.lanridor.kboxnewtran

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import app.display.CaptchaGenerator
import app.display.Md5Utils
import app.display.PrefsUtils
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.lanridor.kboxnewtran.activity.DownItemActivity
import com.lanridor.kboxnewtran.activity.FavActivity
import com.lanridor.kboxnewtran.activity.HistoryActivity
import com.lanridor.kboxnewtran.activity.LoginActivity
import com.lanridor.kboxnewtran.fragment.AccountFragment
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class AccountTest : AppTest() {

    private fun accountTab(): View {
        val main = start(MainActivity::class.java)
        main.findViewById<BottomNavigationView>(R.id.nav).selectedItemId = R.id.nav_account
        // Selecting the tab only schedules the fragment, so the helper waits until the fragment's
        // view exists before returning it.
        waitUntil("the account tab") { main.supportFragmentManager.fragments.any { it is AccountFragment && it.view != null } }
        return main.supportFragmentManager.fragments.first { it is AccountFragment }.requireView()
    }

    private fun opened(tab: View, row: String): String {
        click(tab, row)
        val intent = started()
        // A row that opens a screen gives an explicit component, and a row that opens a web page
        // gives only a data URI, so the class name is tried first.
        return intent.component?.className ?: intent.dataString!!
    }

    /**
     * The notification row's state is read from its switch, and the row is found by its text.
     */
    private fun messageSwitch(tab: View): Boolean =
        (find(tab) { it is QMUICommonListItemView && it.text == "Message notifications" } as QMUICommonListItemView).switch.isChecked

    @Test
    fun theAccountTabFollowsTheLoginAndOpensItsRows() {
        // The rows are checked as a logged-in user first, then again after logging out.
        logIn()
        val tab = accountTab()
        assertEquals(HistoryActivity::class.java.name, opened(tab, "Watch history"))
        assertEquals(FavActivity::class.java.name, opened(tab, "Favourite videos"))
        assertEquals(DownItemActivity::class.java.name, opened(tab, "Downloaded videos"))
        assertEquals("http://www.videoapp.example/pri.html", opened(tab, "Privacy policy"))
        assertEquals("http://www.videoapp.example/lxwm.html", opened(tab, "Contact us"))
        // This row is checked only through the application's isShowAds flag.
        click(tab, "Watch a video to remove ads")
        assertTrue((app as MyApplication).isShowAds)

        // Clicking the row that shows the logged-in email opens a dialog, and confirming it logs
        // the user out.
        click(tab, "ann@example.com")
        click(ShadowDialog.getLatestDialog().window!!.decorView, "OK")
        // The "?" default tells a removed key apart from one set to empty; logging out must leave
        // an empty usercode.
        assertEquals("", PrefsUtils.getString("usercode", "?", app))
        assertEquals(LoginActivity::class.java.name, opened(tab, "Account / Log in"))
        // Once logged out, rows that need a user open LoginActivity instead of their own screens.
        assertEquals(LoginActivity::class.java.name, opened(tab, "Watch history"))
        assertEquals(LoginActivity::class.java.name, opened(tab, "Favourite videos"))
    }

    @Test
    fun theMessageSwitchIsKeptAcrossRestarts() {
        val tab = accountTab()
        assertTrue(messageSwitch(tab))
        click(tab, "Message notifications")
        assertFalse(messageSwitch(tab))
        // The second accountTab call builds a new MainActivity, so the off state here must come
        // from what was stored, not from the old view.
        assertFalse(messageSwitch(accountTab()))
    }

    private fun fillIn(login: LoginActivity, email: String, password: String, captcha: String) {
        login.findViewById<EditText>(R.id.et_email).setText(email)
        login.findViewById<EditText>(R.id.et_password).setText(password)
        login.findViewById<EditText>(R.id.et_captcha).setText(captcha)
        login.findViewById<View>(R.id.bt_login).performClick()
    }

    @Test
    fun aNewEmailSignsUpAndIsKeptAsTheLogin() {
        val login = start(LoginActivity::class.java)
        val captcha = login.findViewById<ImageView>(R.id.iv_captcha)
        val first = (captcha.drawable as BitmapDrawable).bitmap
        // The captcha picture is 200 by 80 pixels, and a tap must put in a new bitmap object, not
        // redraw the same one.
        assertEquals(200 to 80, first.width to first.height)
        captcha.performClick()
        assertFalse((captcha.drawable as BitmapDrawable).bitmap === first)
        // The code is read from the generator after the tap, so it matches the picture now shown.
        fillIn(login, "bob@example.com", "secret", CaptchaGenerator.getInstance().code)
        waitUntil("the login") { login.isFinishing }
        // The stub server stores each account as the password hash followed by the user code it
        // issued.
        val account = server.accounts["bob@example.com"]!!
        assertEquals(Md5Utils.INSTANCE.md5("secret"), account[0])
        assertEquals(account[1], PrefsUtils.getString("usercode", "", app))
        assertEquals("bob@example.com", PrefsUtils.getString("emailcode", "", app))
    }

    @Test
    fun loginRefusesEmptyFieldsAWrongCaptchaAndAWrongPassword() {
        // Seeds an existing account, so the last attempt fails on the password instead of signing
        // up.
        server.accounts["bob@example.com"] = arrayOf(Md5Utils.INSTANCE.md5("secret"), "u1")
        val login = start(LoginActivity::class.java)
        val code = CaptchaGenerator.getInstance().code
        fillIn(login, "bob@example.com", "", code)
        assertEquals("Fill in every field", toast())
        // Any code other than the real one will do; "1111" is used only when the real code happens
        // to be "0000".
        fillIn(login, "bob@example.com", "secret", if (code == "0000") "1111" else "0000")
        assertEquals("Wrong code", toast())
        // The local checks must stop both bad attempts before any request reaches the server.
        assertFalse(server.requests.contains("api/login"))
        fillIn(login, "bob@example.com", "guess", code)
        // The refusal toast comes from the server's answer on another thread, so the test waits
        // for it, unlike the two local toasts.
        waitUntil("the refusal") { toast() == "Login refused" }
        assertEquals("", PrefsUtils.getString("usercode", "", app))
        assertFalse(login.isFinishing)
    }
}
