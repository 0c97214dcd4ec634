/*
 * Robolectric tests for the home screen and its drawer. They cover a balance answer shown as a
 * dialog on status 1 and as a toast otherwise, the sent form body, the user name in the drawer
 * header, navigation to Wallet, and logout. A session is stored through signIn before each
 * activity is built. Server answers come from startServer's queue in order.
 */
package com.gardavia.rpin

import android.view.View
import android.widget.TextView
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {
    /**
     * signIn must run before setup, because onCreate reads Session for the drawer header.
     */
    private fun openHome(): HomeActivity {
        signIn()
        return Robolectric.buildActivity(HomeActivity::class.java).setup().get()
    }

    @Test
    fun viewBalanceShowsTheServersAnswer() {
        // Two answers are queued: the first tap gets status 1 and the second gets status 0.
        val server = startServer("""{"status":1,"error":"Balance ₹500"}""", """{"status":0,"error":"Expired"}""")
        val button = openHome().findViewById<View>(R.id.btnViewBalance)
        button.performClick()
        // The reply arrives on another thread. waitUntil idles the main looper so the coroutine
        // can resume and show the dialog.
        waitUntil { ShadowAlertDialog.getLatestAlertDialog() != null }

        // The body carries user_id then token, with the RP1 and tok values stored by signIn.
        assertEquals("user_id=RP1&token=tok", server.takeRequest().body.readUtf8())
        assertEquals("Balance ₹500", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        // This second tap works only because the finally block enabled the button again.
        button.performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "Expired" }
    }

    @Test
    fun drawerShowsTheUserAndLogsOut() {
        val activity = openHome()
        assertEquals("Home", activity.supportActionBar?.title)
        val drawer = activity.findViewById<NavigationView>(R.id.navigationView)
        assertEquals("Asha", drawer.getHeaderView(0).findViewById<TextView>(R.id.txtUserName).text.toString())

        // performIdentifierAction calls the drawer's item listener just as a tap would.
        drawer.menu.performIdentifierAction(R.id.nav_wallet, 0)
        assertOpened(activity, WalletActivity::class.java)
        drawer.menu.performIdentifierAction(R.id.nav_logout, 0)
        // Logout runs inside the listener, so the token is already gone here.
        assertNull(Session.token(activity))
        // The earlier assertOpened consumed the Wallet start, so the next started activity is
        // Login, with the task cleared.
        assertOpened(activity, LoginActivity::class.java, cleared = true)
    }
}
