/*
 * Logs a user in from an email, a password and a captcha code, and checks the fields and the
 * captcha locally before any request goes out. Only when both checks pass does it send the email
 * and the MD5 of the password. The answer is handled on the main thread: success saves the
 * returned user code and the email and closes the screen, and anything else shows a toast.
 */
package com.lanridor.kboxnewtran.activity

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.display.CaptchaGenerator
import app.display.Md5Utils
import app.display.PrefsUtils
import app.network.ApiService
import app.network.RetrofitClient
import com.lanridor.kboxnewtran.R
import com.lanridor.kboxnewtran.model.Netcode
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Login (an unknown email signs up): email, password and the code of the captcha picture (tap it for a new one).
 * On success the user code and email are kept as "usercode" and "emailcode", which every screen reads as the login.
 */
class LoginActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        val captcha = findViewById<ImageView>(R.id.iv_captcha)
        captcha.setImageBitmap(CaptchaGenerator.getInstance().createImage())
        captcha.setOnClickListener { captcha.setImageBitmap(CaptchaGenerator.getInstance().createImage()) }
        findViewById<Button>(R.id.bt_login).setOnClickListener { login() }
    }

    /**
     * Each field is trimmed, so a value made only of spaces counts as empty in the check below.
     */
    private fun text(id: Int) = findViewById<EditText>(id).text.toString().trim()

    private fun login() {
        val email = text(R.id.et_email)
        val password = text(R.id.et_password)
        val code = text(R.id.et_captcha)
        if (email.isEmpty() || password.isEmpty() || code.isEmpty()) {
            Toast.makeText(this, R.string.loginempty, Toast.LENGTH_SHORT).show()
            return
        }
        // The comparison is exact and case-sensitive against the generator's current code.
        if (code != CaptchaGenerator.getInstance().code) {
            Toast.makeText(this, R.string.captchaerr, Toast.LENGTH_SHORT).show()
            return
        }
        // The request runs on the io scheduler and its answer on the main thread, where toasts and
        // finish may be called; the password leaves the device only as its MD5 hash.
        RetrofitClient.getRetrofit().create(ApiService::class.java)
            .login("4", "YOUR_API_KEY", email, Md5Utils.INSTANCE.md5(password))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Netcode> {
                override fun onSubscribe(d: Disposable) {}

                override fun onNext(t: Netcode) {
                    // Either 200 or 201 counts as success. Any other code keeps the screen open
                    // and shows the error toast.
                    if (t.code == 200 || t.code == 201) {
                        PrefsUtils.putString("usercode", t.info, this@LoginActivity)
                        PrefsUtils.putString("emailcode", email, this@LoginActivity)
                        finish()
                    } else {
                        Toast.makeText(this@LoginActivity, R.string.loginerr, Toast.LENGTH_SHORT).show()
                    }
                }

                // A network or parsing failure gets its own message, separate from a refused
                // login, and leaves the fields as they are.
                override fun onError(e: Throwable) {
                    Toast.makeText(this@LoginActivity, R.string.loaderr, Toast.LENGTH_SHORT).show()
                }

                override fun onComplete() {}
            })
    }
}
