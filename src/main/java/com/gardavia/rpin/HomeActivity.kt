/*
 * Adds a balance button to the drawer frame. A tap sends the stored user id and token to
 * view_balance. The server's text is shown in a dialog when status is 1 and in a toast otherwise.
 */
package com.gardavia.rpin

import android.os.Bundle
import android.widget.Button
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

/**
 * The home screen: shows the wallet balance that the server reports.
 */
class HomeActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Attaching to contentFrame puts the layout inside the base frame, which lets the
        // findViewById below find the button.
        layoutInflater.inflate(R.layout.activity_home, findViewById(R.id.contentFrame), true)

        title = "Home"

        val btnViewBalance: Button = findViewById(R.id.btnViewBalance)

        btnViewBalance.setOnClickListener {
            // The button stays disabled while a request runs, so repeated taps cannot send
            // parallel requests. The finally block enables it again after success, refusal or an
            // exception.
            btnViewBalance.isEnabled = false

            // lifecycleScope cancels the request if the activity is destroyed. The coroutine
            // resumes on the main thread, so the UI calls below are allowed.
            lifecycleScope.launch {
                try {
                    val response = Api.service.viewBalance(
                        "${Session.userId(this@HomeActivity)}",
                        "${Session.token(this@HomeActivity)}"
                    )

                    // The server puts the text to show in the error field for both outcomes.
                    if (response.status == 1) {
                        Utils.showAlert("Balance", response.error, this@HomeActivity)
                    } else {
                        Toast.makeText(this@HomeActivity, response.error, Toast.LENGTH_LONG).show()
                    }
                } catch (e: Exception) {
                    Toast.makeText(this@HomeActivity, e.message, Toast.LENGTH_LONG).show()
                } finally {
                    btnViewBalance.isEnabled = true
                }
            }
        }
    }
}
