/*
 * Robolectric tests for login. They check that a successful answer stores the session, opens Home
 * with the task cleared, and lets a later launch skip the form. They check that an incomplete form
 * sends nothing and a refused login stores nothing. The last step checks that the forgot-password
 * link opens recovery.
 */
package com.gardavia.rpin

import android.view.View
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    /**
     * Builds a fresh login screen through its full lifecycle, fills both fields, taps Login and
     * returns the activity. No token may be stored beforehand, otherwise the form is never set up.
     */
    private fun login(phone: String, password: String) =
        Robolectric.buildActivity(LoginActivity::class.java).setup().get().apply {
            findViewById<EditText>(R.id.etUser).setText(phone)
            findViewById<EditText>(R.id.etPass).setText(password)
            findViewById<View>(R.id.btnLogin).performClick()
        }

    @Test
    fun rightPasswordStoresTheSessionAndOpensHome() {
        val server = startServer(
            """{"status":1,"userId":"RP1","userName":"Asha","userPhone":"+91","ifrd":"FR1","token":"tok","whatsapp":"91"}"""
        )
        // The spaces and dash are removed before sending. The body shows the remaining + encoded
        // as %2B.
        val activity = login("+91 98765-43210", "secret")
        // isFinishing turns true only through openHome, which runs after the session is saved.
        waitUntil { activity.isFinishing }

        assertEquals("phone=%2B919876543210&password=secret", server.takeRequest().body.readUtf8())
        assertEquals("tok", Session.token(RuntimeEnvironment.getApplication()))
        assertOpened(activity, HomeActivity::class.java, cleared = true)
        // A new launch now finds the token and forwards to Home without showing the form.
        assertOpened(Robolectric.buildActivity(LoginActivity::class.java).setup().get(), HomeActivity::class.java, true)
    }

    @Test
    fun refusedOrIncompleteLoginStoresNothing() {
        val server = startServer("""{"status":0}""")
        // lifecycleScope runs its coroutines on Dispatchers.Main.immediate. The empty-field branch
        // never suspends, so its toast exists right after the click without waiting.
        login("9876543210", "")
        assertEquals("All fields are required", ShadowToast.getTextOfLatestToast())
        // No request was made. The queued status 0 answer therefore serves the next login below.
        assertEquals(0, server.requestCount)

        val activity = login("9876543210", "wrong")
        waitUntil { ShadowToast.getTextOfLatestToast() == "Login failed" }
        // Status 0 skips Session.save, so no token is stored.
        assertNull(Session.token(activity))

        activity.findViewById<View>(R.id.tvForgotPassword).performClick()
        assertOpened(activity, PasswordRecoveryActivity::class.java)
    }
}
