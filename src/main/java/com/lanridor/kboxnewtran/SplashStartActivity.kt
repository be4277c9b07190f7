/*
 * Shows the splash layout, waits one second in a main-thread coroutine, then starts MainActivity
 * and finishes itself so back navigation does not return here.
 */
package com.lanridor.kboxnewtran

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SplashStartActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splah_start)

        // onSplashDelayed and the 1000 ms delay run before openMainActivity, in that order; delay
        // suspends without blocking the UI thread.
        CoroutineScope(Dispatchers.Main).launch {
            withContext(Dispatchers.Main) {
                onSplashDelayed()
                delay(1000)
            }
            openMainActivity()
        }
    }

    /**
     * Called just before the delay; its body is empty.
     */
    fun onSplashDelayed() {
    }

    private fun openMainActivity() {
        val intent = Intent(this, MainActivity::class.java)
        startActivity(intent)
        finish()
    }
}
