/*
 * Serves as the entry screen. When a token is stored it forwards to Home at once. Otherwise it
 * reads phone and password, sends the cleaned phone to login, and on status 1 stores the returned
 * profile and token in Session before replacing itself with Home. The forgot-password link opens
 * recovery on top of this screen.
 */
package com.gardavia.rpin

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

/**
 * The launcher: logs in with phone and password, or goes straight to Home when a session exists.
 */
class LoginActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The token check runs before setContentView, so a signed-in user never sees the form. The
        // return skips the view setup because this activity is already finishing.
        if (Session.token(this) != null) {
            openHome()
            return
        }

        setContentView(R.layout.activity_login)

        val etUser: EditText = findViewById(R.id.etUser)
        val etPass: EditText = findViewById(R.id.etPass)
        val btnLogin: Button = findViewById(R.id.btnLogin)
        val tvForgotPassword: TextView = findViewById(R.id.tvForgotPassword)

        btnLogin.setOnClickListener {
            // The button is disabled during the attempt. The finally block enables it again in
            // every outcome, including the empty-field branch.
            btnLogin.isEnabled = false

            lifecycleScope.launch {
                try {
                    // The phone is cleaned before sending. The tests show +91 98765-43210 being
                    // sent as +919876543210.
                    val phone = Utils.sanitizePhone(etUser.text.toString())
                    val password = etPass.text.toString()

                    // The emptiness check runs after cleaning, so a phone that cleans down to
                    // nothing counts as missing and no request is sent.
                    if (phone.isNotEmpty() && password.isNotEmpty()) {
                        val response = Api.service.login(phone, password)

                        // Any status other than 1 shows the fixed text Login failed, not the
                        // server's reason.
                        if (response.status == 1) {
                            // The session must be saved before opening Home, because Home's drawer
                            // header reads the user name and id from Session in its onCreate.
                            Session.save(
                                this@LoginActivity, response.userId, response.userName,
                                response.userPhone, response.ifrd, response.token, response.whatsapp
                            )
                            openHome()
                        } else {
                            Toast.makeText(this@LoginActivity, "Login failed", Toast.LENGTH_LONG).show()
                        }
                    } else {
                        Toast.makeText(
                            this@LoginActivity,
                            "All fields are required",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } catch (errorInfo: Exception) {
                    // An unreachable server, a reply that is not 2xx (Retrofit throws
                    // HttpException) or a parse failure ends up here and shows the exception's
                    // message.
                    Toast.makeText(this@LoginActivity, errorInfo.message, Toast.LENGTH_LONG).show()
                } finally {
                    btnLogin.isEnabled = true
                }
            }
        }

        tvForgotPassword.setOnClickListener {
            startActivity(Intent(this, PasswordRecoveryActivity::class.java))
        }
    }

    /**
     * NEW_TASK with CLEAR_TASK empties the task, so Back from Home leaves the app instead of
     * returning to login.
     */
    private fun openHome() {
        val intent = Intent(this, HomeActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        finish()
    }
}
